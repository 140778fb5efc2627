// Robolectric shadow for the device's part: this device has no Google Play services, so the Facebook SDK's advertising-id lookup finds no service.
package com.mimevan.start;

import android.content.Context;

import com.facebook.internal.AttributionIdentifiers;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device without Google Play services their advertising-id service does not bind; Robolectric would bind it with
 * no binder, which the SDK can't take. The SDK then goes on without an advertising id, as on such a device.
 */
@Implements(AttributionIdentifiers.class)
public class ShadowAttributionIdentifiers {

    @Implementation
    protected static AttributionIdentifiers getAndroidIdViaService(Context context) {
        return null;
    }
}

/*
 * Handles referrer broadcasts: each call builds a fresh ReferrerPreferences from the context
 * before the base class sees the intent, and install-referrer broadcasts also save the referrer
 * string.
 */
package com.mimevan.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mimevan.android.call.ReferrerPreferences;

public final class ReferenceReceiver_
    extends ReferrerReceiver
{


    private void initReferrerTracker(Context context) {
        referralTracker = new ReferrerPreferences(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        initReferrerTracker(context);
        super.onReceive(context, intent);
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            // Missing extras become an empty bundle, so a null referrer string is passed on.
            Bundle extras = (intent.getExtras() == null) ? new Bundle() : intent.getExtras();
            saveReferrer(extras.getString("referrer"),context);
        }
    }
}

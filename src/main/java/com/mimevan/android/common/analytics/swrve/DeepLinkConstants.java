/*
 * Exposes the deep link scheme, read from app settings once when DeepLinkScheme is initialized.
 */
package com.mimevan.android.common.analytics.swrve;

import com.mimevan.android.common.application.BaseApplication;

public interface DeepLinkConstants {
    static interface DeepLinkScheme {
        String scheme = BaseApplication.getSettings().deepLinkScheme;
    }
}

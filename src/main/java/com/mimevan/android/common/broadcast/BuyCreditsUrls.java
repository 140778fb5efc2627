/*
 * Builds the credit purchase page URL from the base URL that features gives for an origin, an
 * optional token and a payment flag. The host is taken from the URL for "en".
 */
package com.mimevan.android.common.broadcast;

import android.net.Uri;
import android.text.TextUtils;

import com.mimevan.api.IFeatures;

public final class BuyCreditsUrls {
    public static String getBuyCreditsHost(IFeatures features) {
        return Uri.parse(features.getBuyCreditsUrl("en")).getHost();
    }

    public static String buildBuyCreditsUrl(IFeatures features, String origin, String token) {
        String buyCreditsUrl = features.getBuyCreditsUrl(origin);
        // is_visa becomes 0 when the features flag is on and 1 otherwise. A null or empty token
        // leaves out the token parameter, giving "<base>/?p=...&is_visa=1".
        int is_visa = features.isAdyenEnabled() ? 0 : 1;
        return TextUtils.isEmpty(token)
                ? String.format("%s/?p=talkora-android&is_visa=%d", buyCreditsUrl, is_visa)
                : String.format("%s/?token=%s&p=talkora-android&is_visa=%d", buyCreditsUrl, token, is_visa);
    }
}

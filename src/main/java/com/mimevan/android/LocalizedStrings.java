/*
 * Maps UI text to localized strings: the lowercased text is looked up as a label resource, and the
 * resource string is returned when one is found, otherwise the trimmed input. Results go into
 * translationCache.
 */
package com.mimevan.android;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

public final class LocalizedStrings {

    private final HashMap<String, String> lookupCache = new HashMap<>();
    private final HashMap<String, String> translationCache = new HashMap<>();

    private final MimevanApplication application;

    LocalizedStrings(MimevanApplication application) {
        this.application = application;
    }

    /**
     * Static shortcut through the application's resource helper; the app instance must already
     * exist.
     */
    public static String translate(String key) {
        return MimevanApp_.getInstance().getResourceHelper().localize(key);
    }

    public String localize(String text) {
        // Null or empty input returns the empty string without touching the cache.
        String localized = TextUtils.isEmpty(text) ? "" : null;
        if (localized == null) {
            String lowerText = text.toLowerCase(Locale.ENGLISH);
            localized = this.translationCache.get(lowerText);
            if (localized == null) {
                int resId = AppUtils.getLabelResId(lowerText);
                if (resId != 0) {
                    localized = this.application.getString(resId);
                }
                if (localized == null) {
                    localized = text.trim();
                }
                this.translationCache.put(text, localized);
            }
        }

        return localized;
    }

}

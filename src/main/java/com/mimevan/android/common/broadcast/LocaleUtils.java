/*
 * Checks whether the default locale matches a fixed list of supported locales that carry a
 * language only.
 */
package com.mimevan.android.common.broadcast;

import java.util.ArrayList;
import java.util.Locale;

public class LocaleUtils {

    /**
     * The first pass needs full equality, which only matches a default locale with no country or
     * variant. The second pass compares language codes only, so fr_CA matches fr.
     */
    public static boolean isSupportedLocale() {
        Locale currentLocale = getDefaultLocale();
        for (Locale locale : getSupportedLocales()) {
            if (currentLocale.equals(locale)) {
                return true;
            }
        }

        for (Locale locale : getSupportedLocales()) {
            if (currentLocale.getLanguage().equals(locale.getLanguage())) {
                return true;
            }
        }

        return false;
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    public static Locale getEnglishLocale() {
        return new Locale("en", "", "");
    }

    /**
     * Builds a new list on every call, so callers may change it.
     */
    public static ArrayList<Locale> getSupportedLocales() {
        ArrayList<Locale> locales = new ArrayList<>();
        locales.add(new Locale("en", "", ""));
        locales.add(new Locale("tr", "", ""));
        locales.add(new Locale("ar", "", ""));
        locales.add(new Locale("fr", "", ""));
        // "in" is the legacy ISO 639 code for Indonesian, and Java's Locale uses it for that
        // language.
        locales.add(new Locale("in", "", ""));
        locales.add(new Locale("bn", "", ""));
        locales.add(new Locale("ur", "", ""));
        locales.add(new Locale("es", "", ""));
        return locales;
    }
}

/*
 * Keeps the app's resource locale within the supported languages from settings and answers locale
 * questions. forceSupportedLocale replaces an unsupported language with English and updates the
 * resources. It then rebuilds the BidiFormatter that localize uses, so text direction follows the
 * locale in force. The constructor reads settings, so it must be built after BaseApplication has
 * created them. Number formatting always uses English, while currency symbol position and text
 * direction follow the app locale.
 */
package com.mimevan.android.common.application;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class LocaleHelper {

    private static final Class<?> logTag = LocaleHelper.class;

    private final Context context;
    private final List<String> supportedLanguages;
    private final Locale fallbackLocale = Locale.ENGLISH;
    private BidiFormatter bidiFormatter;

    public LocaleHelper(@NonNull Context context) {
        this.context = context;
        // isRtl reads only the current locale, so the formatter can be built before
        // supportedLanguages is set.
        bidiFormatter = BidiFormatter.getInstance(isRtl());
        supportedLanguages = BaseApplication.getSettings().supportedLanguages;
    }

    private boolean isSupportedLanguage(@NonNull String language) {
        // The code is lowercased first, so "EN" matches only if "en" is in the list; entries must
        // be lowercase.
        return language != null && supportedLanguages.contains(language.toLowerCase());
    }

    @NonNull
    public String localize(@Nullable String text) {
        // Null or empty text gives ""; other text is wrapped with direction marks so it shows
        // correctly inside text of the other direction.
        return TextUtils.isEmpty(text) ? "" : bidiFormatter.unicodeWrap(text);
    }

    void forceSupportedLocale() {
        Resources resources = context.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null && configuration.locale != null) {
                if (!isSupportedLanguage(configuration.locale.getLanguage())) {
                    // Changes the resources' own configuration object and then applies it with
                    // updateConfiguration; only the language is replaced by English.
                    configuration.locale = fallbackLocale;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        configuration.setLayoutDirection(configuration.locale);
                    }
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
                // Rebuilt even when the locale was supported, so localize follows the direction of
                // the locale now in force.
                bidiFormatter = BidiFormatter.getInstance(isRtl());
            } else {
                Logger.reportError(logTag, "forceSupportedConfiguration(): wrong configuration = " + configuration);
            }
        } else {
            Logger.reportError(logTag, "forceSupportedConfiguration(): Resources is null");
        }
    }

    @NonNull
    public String normalizeLanguageCode(@NonNull String language) {
        // Maps the legacy Java codes "in", "iw" and "ji" to "id", "he" and "yi"; any other code is
        // returned unchanged.
        switch (language) {
            case "in":
                language = "id";
                break;
            case "iw":
                language = "he";
                break;
            case "ji":
                language = "yi";
                break;
        }
        return language;
    }

    @NonNull
    public Locale getLocale() {
        Locale appLocale;
        if (context.getResources() != null && context.getResources().getConfiguration() != null) {
            appLocale = context.getResources().getConfiguration().locale;
        } else {
            Logger.reportError(logTag, "Failed to retrieve current app locale, resources = " + context.getResources());
            appLocale = fallbackLocale;
        }
        return appLocale;
    }

    public String getLanguage() {
        return getLocale().getLanguage();
    }

    @NonNull
    public Locale getDeviceLocale() {
        // Read from the system resources, so an app-level locale override does not affect it; a
        // missing or empty language falls back to English.
        Locale deviceLocale = Resources.getSystem().getConfiguration().locale;
        if (deviceLocale == null || TextUtils.isEmpty(deviceLocale.getLanguage())) {
            Logger.reportError(logTag, "Failed to retrieve device locale, deviceLocale = " + deviceLocale);
            deviceLocale = fallbackLocale;
        }
        return deviceLocale;
    }

    @NonNull
    public Locale getFormatLocale() {
        return Locale.ENGLISH;
    }

    /**
     * True when the app locale's currency format writes the symbol after the amount.
     */
    public boolean isSymbolAfterAmount() {
        NumberFormat format = NumberFormat.getCurrencyInstance(getLocale());
        // The position is judged by the prefix: "12,00 €" has an empty prefix and gives true,
        // while "$12.00" has "$" and gives false. A format that is not a DecimalFormat gives
        // false.
        return format instanceof DecimalFormat && ((DecimalFormat) format).getPositivePrefix().isEmpty();
    }

    public boolean isRtl() {
        // Always false below API 17.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                TextUtilsCompat.getLayoutDirectionFromLocale(getLocale()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

}

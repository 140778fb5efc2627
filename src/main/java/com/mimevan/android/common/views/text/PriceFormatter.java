/*
 * Formats Money values and plain floats into price text, either as plain Strings or as spannable
 * text carrying size, style and colour spans. Number formatting always goes through getLocale,
 * which is fixed to US, so digits use a dot decimal and comma grouping on every device. The many
 * formatMoney* and formatPriceWithUnit* methods are thin layers that fill in defaults (label scale
 * 0.7, no colour, the graphite unit colour, no bold) and end in formatMoneyStyled or
 * formatPriceWithUnitAndNote. Fraction digits come from the caller, a fixed 2, or
 * getFractionDigits, which keys on a note and the currency code.
 */
package com.mimevan.android.common.views.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.model.LayoutConfig;
import com.mimevan.android.R;
import com.mimevan.api.Currency;
import com.mimevan.api.Money;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class PriceFormatter {

    private static final Class<?> TAG = PriceFormatter.class;

    /**
     * Builds "<symbol><value> <CODE>". For example, 1234.5 with symbol "$", code "usd" and level 2
     * gives "$1,234.5 USD". The symbol is left out when layoutConfig.enabled is false, and level
     * sets the maximum fraction digits.
     */
    @NonNull
    public static SpannableString buildStyledPrice(final float value,
                                                   final String currencyCode,
                                                   final String currencySymbol,
                                                   @NonNull final LayoutConfig layoutConfig) {
        final String priceFormatted = String.format("%s%s",
                layoutConfig.enabled ? currencySymbol : "",
                formatValueWithDigits(value, layoutConfig.level));
        // A null code still leaves the separating space, so the text then ends in a trailing
        // space.
        final SpannableString spannableString = new SpannableString(
                String.format("%s %s", priceFormatted, currencyCode != null ? currencyCode.toUpperCase() : ""));

        // Index 0 of each array styles the symbol and value, and index 1 styles the rest (space
        // and code). Any non-null array must hold at least two entries, and entries equal to the
        // LayoutConfig defaults add no span.
        if (layoutConfig.floats != null) {
            final int sizeIndex0 = 0;
            if (layoutConfig.floats[sizeIndex0] != LayoutConfig.defaultScale) {
                spannableString.setSpan(new RelativeSizeSpan(layoutConfig.floats[sizeIndex0]), 0,
                        priceFormatted.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            final int sizeIndex1 = 1;
            if (layoutConfig.floats[sizeIndex1] != LayoutConfig.defaultScale) {
                spannableString.setSpan(new RelativeSizeSpan(layoutConfig.floats[sizeIndex1]),
                        priceFormatted.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        if (layoutConfig.ints != null) {
            final int styleIndex0 = 0;
            if (layoutConfig.ints[styleIndex0] != LayoutConfig.defaultFlags) {
                spannableString.setSpan(new StyleSpan(layoutConfig.ints[styleIndex0]), 0,
                        priceFormatted.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (layoutConfig.ints[1] != LayoutConfig.defaultFlags) {
                spannableString.setSpan(new StyleSpan(layoutConfig.ints[1]), priceFormatted.length(),
                        spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // These entries go straight into ForegroundColorSpan, so they are colour values, not
        // resource ids.
        if (layoutConfig.boxedInts != null) {
            final int colorIndex0 = 0;
            if (layoutConfig.boxedInts[colorIndex0] != LayoutConfig.nullableDefault) {
                spannableString.setSpan(new ForegroundColorSpan(layoutConfig.boxedInts[colorIndex0]), 0,
                        priceFormatted.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            final int colorIndex1 = 1;
            if (layoutConfig.boxedInts[colorIndex1] != LayoutConfig.nullableDefault) {
                spannableString.setSpan(new ForegroundColorSpan(layoutConfig.boxedInts[colorIndex1]), priceFormatted.length(),
                        spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    /**
     * The leading no-break space separates the label from the value and keeps them on one line
     * when text wraps. A colour res of 0 means no colour span; otherwise ColorSpans picks a state
     * list or a plain colour.
     */
    public static SpannableString styleLabel(@NonNull final Context context,
                                             @ColorRes final int priceTypeColorRes,
                                             final String priceType,
                                             final float priceTypeSize) {
        final SpannableString priceTypeSpannable = new SpannableString("\u00a0" + priceType);
        priceTypeSpannable.setSpan(new RelativeSizeSpan(priceTypeSize), 0, priceTypeSpannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (priceTypeColorRes != 0) {
            priceTypeSpannable.setSpan(ColorSpans.createColorSpan(context, priceTypeColorRes), 0,
                    priceTypeSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return priceTypeSpannable;
    }

    /**
     * Logs and returns empty text when money or layoutConfig is null despite the annotations. A
     * money without a currency is formatted with an empty symbol and code.
     */
    @NonNull
    public static SpannableString formatPrice(@NonNull final Money money,
                                              @NonNull final LayoutConfig layoutConfig) {
        final SpannableString result;
        if (money == null || layoutConfig == null) {
            Logger.logError(TAG, "formatPrice(), money = " + money + ", priceFormatStyle = " + layoutConfig);
            result = new SpannableString("");
        } else {
            result = buildStyledPrice(money.getValue(),
                    money.getCurrency() != null ? money.getCurrency().getCode() : "",
                    money.getCurrency() != null ? money.getCurrency().getSymbol() : "", layoutConfig);
        }
        return result;
    }

    /**
     * Calls formatMoneyStyled with no label colour, label scale 0.7 and no bold.
     */
    public static SpannableStringBuilder formatMoney(@NonNull final Money money) {
        return formatMoneyWithColor(money, 0);
    }

    public static SpannableStringBuilder formatMoneyWithColor(@NonNull final Money money,
                                                              @ColorRes final int priceTypeColorRes) {
        final float priceTypeSize = 0.7f;
        return formatMoneyWithColorAndScale(money, priceTypeColorRes, priceTypeSize);
    }

    public static SpannableStringBuilder formatMoneyWithColorAndScale(@NonNull final Money money,
                                                                      @ColorRes final int priceTypeColorRes,
                                                                      final float priceTypeSize) {
        return formatMoneyStyled(money, priceTypeColorRes, priceTypeSize, false);
    }

    /**
     * Builds the symbol, a no-break space and the value with exactly two fraction digits, passes
     * that through the application's locale helper, then appends the upper-cased currency code as
     * a scaled label from styleLabel. For example, symbol "$", value 1234.5 and code "usd" give "$
     * 1,234.50 USD", with no-break spaces after the symbol and before USD.
     */
    public static SpannableStringBuilder formatMoneyStyled(@NonNull final Money money,
                                                           @ColorRes final int priceTypeColorRes,
                                                           final float priceTypeSize,
                                                           final boolean boldValue) {
        final NumberFormat numberFormat = NumberFormat.getInstance(getLocale());
        final Money uncheckedMoney = unwrapMoney(money);
        final Currency currency = uncheckedMoney.getCurrency();
        // Locale.US keeps the upper-casing fixed whatever the device locale is.
        final String priceType = currency.getCode().toUpperCase(Locale.US);
        final SpannableStringBuilder result;

        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        // An empty currency code yields empty text after a debug log.
        if (TextUtils.isEmpty(priceType)) {
            Logger.logDebug(TAG, "Wrong money provided " + money);
            result = new SpannableStringBuilder();
        } else {
            final float value = uncheckedMoney.getValue();
            final String priceWithType = String.format("%s\u00a0%s", currency.getSymbol(), numberFormat.format(value));
            final CharSequence priceWithLocalizedSymbol = BaseApplication.getLocaleHelper().localize(priceWithType);
            result = new SpannableStringBuilder(priceWithLocalizedSymbol);

            final StyleSpan priceBold = new StyleSpan(Typeface.BOLD);
            final StyleSpan priceNormal = new StyleSpan(Typeface.NORMAL);
            // Bold covers only the value: the span's end is exclusive, so the label appended later
            // does not join it.
            if (boldValue) {
                result.setSpan(priceBold, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            final SpannableString priceTypeSpannable = styleLabel(BaseApplication.getInstance(), priceTypeColorRes,
                    priceType, priceTypeSize);
            result.append(priceTypeSpannable);
            // Covers exactly the appended label, found by subtracting its length from the new end.
            result.setSpan(priceNormal, result.length() - priceTypeSpannable.length(), result.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Same defaults as formatMoney, except the caller decides whether the value is bold.
     */
    public static SpannableStringBuilder formatMoneyEmphasis(@NonNull final Money money,
                                                             @ColorRes final int priceTypeColorRes,
                                                             final boolean emphasis) {
        final float priceTypeSize = 0.7f;
        return formatMoneyStyled(money, priceTypeColorRes, priceTypeSize, emphasis);
    }

    /**
     * Bold value, no label colour, label scale 0.7.
     */
    public static SpannableStringBuilder formatMoneyWithBold(@NonNull final Money money,
                                                             final boolean boldValue) {
        @ColorRes final int priceTypeColorRes = 0;
        return formatMoneyEmphasis(money, priceTypeColorRes, boldValue);
    }

    /**
     * Passes a null priceType, which reaches getFractionDigits as a null note and so gives up to 3
     * fraction digits.
     */
    public static CharSequence formatPriceWithUnit(@NonNull final Money money,
                                                   @NonNull final String uneditedFormat,
                                                   @ColorRes final int priceColor,
                                                   @ColorRes final int unitColor,
                                                   final Float priceSize,
                                                   @StringRes final int unitRes) {
        final String priceType = null;
        return formatPriceWithUnitAndNote(money, uneditedFormat, priceColor, unitColor, priceSize, unitRes, priceType);
    }

    /**
     * Builds "<symbol> <value>/<unit>": the value part is bold and, when asked, coloured and
     * scaled; the unit string is localised and coloured on its own. format goes into
     * formatMoneyValueWithNote's priceType parameter and priceType into its note parameter. So
     * priceType "price_deal" with USD gives 2 digits, and any other value gives 3.
     */
    public static CharSequence formatPriceWithUnitAndNote(@NonNull final Money money,
                                                          @NonNull final String format,
                                                          @ColorRes final int priceColor,
                                                          @ColorRes final int unitColor,
                                                          final Float priceSize,
                                                          @StringRes final int unitRes,
                                                          @Nullable final String priceType) {

        final Resources resources = BaseApplication.getAppContext().getResources();
        final SpannableStringBuilder priceValueBuilder = new SpannableStringBuilder(
                money.getCurrency().getSymbol() + " " +
                formatMoneyValueWithNote(money, format, priceType));
        priceValueBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, priceValueBuilder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (priceColor != 0) {
            priceValueBuilder.setSpan(ColorSpans.createColorSpan(BaseApplication.getAppContext(), priceColor), 0,
                    priceValueBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (priceSize != null) {
            priceValueBuilder.setSpan(new RelativeSizeSpan(priceSize), 0, priceValueBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The slash belongs to the unit part, so it takes the unit colour rather than the price
        // colour.
        final SpannableString unitSpannable = new SpannableString("/" + CommonUtils.getLocalizedString(resources.getString(unitRes)));
        if (unitColor != 0) {
            unitSpannable.setSpan(ColorSpans.createColorSpan(BaseApplication.getAppContext(), unitColor), 0,
                    unitSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // TextUtils.concat keeps the spans of both parts.
        return TextUtils.concat(priceValueBuilder, unitSpannable);
    }

    public static CharSequence formatPriceWithUnitDefault(@NonNull final Money money,
                                                          @NonNull final String format,
                                                          @ColorRes final int priceColor,
                                                          final Float priceSize,
                                                          @StringRes final int unitRes) {
        final String priceType = null;
        return formatPriceWithUnitDefaultAndNote(money, format, priceColor, priceSize, unitRes, priceType);
    }

    /**
     * Fixes the unit colour to R.color.graphite and otherwise defers to
     * formatPriceWithUnitAndNote.
     */
    public static CharSequence formatPriceWithUnitDefaultAndNote(@NonNull final Money money,
                                                                 @NonNull final String format,
                                                                 @ColorRes final int priceColor,
                                                                 final Float priceSize,
                                                                 @StringRes final int unitRes,
                                                                 @Nullable final String priceType) {

        @ColorRes final int unitColor = R.color.graphite;
        return formatPriceWithUnitAndNote(money, format, priceColor, unitColor, priceSize, unitRes, priceType);
    }

    /**
     * Up to two fraction digits with trailing zeros dropped: 7 gives "7" and 1234.5 gives
     * "1,234.5".
     */
    @NonNull
    public static String formatValue(final float value) {
        final int fractionDigits = 2;
        return formatValueWithDigits(value, fractionDigits);
    }

    /**
     * A minimum of zero fraction digits drops trailing zeros. HALF_UP rounds ties away from zero,
     * so 0.125 with 2 digits gives "0.13" rather than the "0.12" of the default half-even
     * rounding.
     */
    @NonNull
    public static String formatValueWithDigits(final float value,
                                               final int fractionDigits) {
        final NumberFormat numberFormat = NumberFormat.getNumberInstance(getLocale());
        final int minimumFractionDigits = 0;
        numberFormat.setMinimumFractionDigits(minimumFractionDigits);
        numberFormat.setMaximumFractionDigits(fractionDigits);
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        return numberFormat.format(value);
    }

    public static String formatMoneyValue(final Money money,
                                          final String priceType) {
        final String note = null;
        return formatMoneyValueWithNote(money, priceType, note);
    }

    /**
     * Fraction digits come from getFractionDigits; a null money formats 0.0, which gives "0".
     */
    public static String formatMoneyValueWithNote(final Money money,
                                                  final String priceType,
                                                  @Nullable final String note) {
        final NumberFormat numberFormat = NumberFormat.getInstance(getLocale());
        final int minimumFractionDigits = 0;
        numberFormat.setMinimumFractionDigits(minimumFractionDigits);
        numberFormat.setMaximumFractionDigits(getFractionDigits(money, priceType, note));
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        return numberFormat.format(money != null ? money.getValue() : 0.0);
    }

    /**
     * Fixed to US for every caller, so formatting does not follow the device locale.
     */
    public static Locale getLocale() {
        return Locale.US;
    }

    /**
     * Only the note "price_deal" selects by currency: USD gets 2 digits, AOA or INR 0, and any
     * other or missing currency or code 1. With that note and AOA, 2.5 formats as "3" under
     * HALF_UP. Every other note, including null, gives 3.
     */
    public static int getFractionDigits(final Money money,
                                        final String priceType,
                                        @Nullable final String note) {
        final int fractionDigits;
        if ("price_deal".equals(note)) {
            final int fractionDigitsDefault = 1;
            if (money == null || money.getCurrency() == null || money.getCurrency().getCode() == null) {
                fractionDigits = fractionDigitsDefault;
            } else {
                final Currency currency = money.getCurrency();
                if ("USD".equalsIgnoreCase(currency.getCode())) {
                    fractionDigits = 2;
                } else if ("AOA".equalsIgnoreCase(currency.getCode()) ||
                        "INR".equalsIgnoreCase(currency.getCode())) {
                    fractionDigits = 0;
                } else {
                    fractionDigits = fractionDigitsDefault;
                }
            }
        } else {
            fractionDigits = 3;
        }
        return fractionDigits;
    }

    /**
     * Returns its argument unchanged; formatMoneyStyled reads the currency from the result.
     */
    public static Money unwrapMoney(final Money money) {
        return money;
    }

    /**
     * digits is the maximum number of fraction digits; a null money is logged and gives an empty
     * string.
     */
    @NonNull
    public static String getPriceValueStr(@NonNull final Money money,
                                          final int digits) {
        final String result;
        if (money != null) {
            result = formatValueWithDigits(money.getValue(), digits);
        } else {
            Logger.logError(TAG, "getPriceValueStr(): money is null");
            result = "";
        }
        return result;
    }

    /**
     * The format receives the symbol as its first argument and the value, with up to two digits,
     * as its second; "%s%s" gives "$1,234.5". A missing or empty symbol is logged and replaced by
     * an empty string.
     */
    @NonNull
    public static String getPriceWithCurrencyStr(@NonNull final Money money,
                                                 @NonNull final String priceWithSymbolFormat) {
        final String result;
        if (money != null) {
            final Currency currency = money.getCurrency();
            final String symbol;
            if (currency != null && !TextUtils.isEmpty(currency.getSymbol())) {
                symbol = currency.getSymbol();
            } else {
                Logger.logError(TAG, "getPriceWithCurrencyStr(), wrong currency: currency = " + currency +
                        ", code = " + (currency != null ? currency.getSymbol() : "null"));
                symbol = "";
            }
            result = String.format(priceWithSymbolFormat, symbol, getPriceValue(money));
        } else {
            Logger.logError(TAG, "getPriceWithCurrencyStr(), money is null");
            result = "";
        }
        return result;
    }

    /**
     * Formats with at most two fraction digits via formatValue; a null money is logged and returns
     * an empty string.
     */
    @NonNull
    public static String getPriceValue(@NonNull final Money money) {
        final String result;
        if (money != null) {
            result = formatValue(money.getValue());
        } else {
            Logger.logError(TAG, "getPriceValueStr(): money is null");
            result = "";
        }
        return result;
    }

}

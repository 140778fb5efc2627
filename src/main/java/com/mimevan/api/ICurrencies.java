package com.mimevan.api;

import java.util.List;

/**
 * Access to currency details and functionality.
 */
public interface ICurrencies {
    /**
     * List of currencies available for billing.
     *
     * @param locale
     *         Target locale.
     * @return List of all currencies, empty list if no currencies found.
     */
    List<Currency> listBilling(String locale);

    /**
     * List of currencies available for billing.
     * @return List of all currencies, empty list if no currencies found.
     */
    List<Currency> listBilling();

    /**
     * List of currencies available for display.
     *
     * @param locale
     *         Target locale.
     * @return List of all currencies, empty list if no currencies found.
     */
    List<Currency> listDisplay(String locale);

    /**
     * List of currencies available for display.
     * @return List of all currencies, empty list if no currencies found.
     */
    List<Currency> listDisplay();

    /**
     * @deprecated Use {@link ICurrencies#listBilling(String)} or {@link ICurrencies#listDisplay(String)} instead.
     * List of all currencies.
     *
     * @param isBillable Currency billable mode.
     * @param locale     Target locale.
     * @return List of all currencies, empty list if no currencies found.
     */
    @Deprecated
    List<Currency> list(boolean isBillable, String locale);

    /**
     * @deprecated Use {@link ICurrencies#listBilling()} or {@link ICurrencies#listDisplay()} instead.
     * List of all currencies.
     *
     * @param isBillable Currency billable mode.
     * @return List of all currencies, empty list if no currencies found.
     */
    @Deprecated
    List<Currency> list(boolean isBillable);

    /**
     * @deprecated Use {@link ICurrencies#listBilling()} or {@link ICurrencies#listDisplay()} instead.
     * List of all currencies.
     *
     * @return List of all currencies, empty list if no currencies found.
     */
    @Deprecated
    List<Currency> list();

    /**
     * Find currency by code.
     *
     * @param code Currency code.
     * @param locale    Target locale.
     * @return found {@link Currency} or {@code null} if no currency found.
     */
    Currency find(String code, String locale);

    /**
     * Find currency by code.
     *
     * @param code Currency code.
     * @return found {@link Currency} or {@code null} if no currency found.
     */
    Currency find(String code);

    /**
     * Convert amount with default currency to the one of the known currencies.
     * Note: returned result may be 0 if provided from and to codes are not found.
     *
     * @param money Source amount with currency code.
     * @param currencyCode  Target currency code.
     * @return {@link Money} result, null if error occurred in process.
     */
    Money convert(Money money, String currencyCode);

    /**
     * Convert amount from source currency to the target one.
     * Note: returned result may be 0 if provided from and to codes are not found.
     *
     * @param money Source amount with currency code.
     * @param fromCode  Currency code to convert from.
     * @param toCode    Currency code to convert to.
     * @return {@link Money} result, null if error occurred in process.
     */
    Money convert(Money money, String fromCode, String toCode);
}

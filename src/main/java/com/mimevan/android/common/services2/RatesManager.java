/*
 * Gives access to call rates, countries and currencies from the phone API, all bound to one Phone
 * instance when the singleton is built.
 */
package com.mimevan.android.common.services2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.api.Currency;
import com.mimevan.api.DetailedRates;
import com.mimevan.api.ICountries;
import com.mimevan.api.ICurrencies;
import com.mimevan.api.IPhone;
import com.mimevan.api.IRates;
import com.mimevan.api.PrimaryRate;
import com.mimevan.api.phone.Countries;
import com.mimevan.api.phone.Currencies;
import com.mimevan.api.phone.Phone;
import com.mimevan.api.phone.Rates;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class RatesManager {

    private static RatesManager instance = new RatesManager();

    private final IRates rates;
    private final ICountries countries;
    private final ICurrencies currencies;

    private RatesManager() {
        final IPhone phone = Phone.instance();
        this.rates = Rates.getInterface(phone);
        this.countries = Countries.getInterface(phone);
        this.currencies = Currencies.getInterface(phone);
    }

    public static RatesManager getInstance() {
        return instance;
    }

    /**
     * Static shortcut to the singleton's countries interface.
     */
    public static ICountries getCountries() {
        return instance.countries;
    }

    public DetailedRates getDetailedRates(String prefix, String code, String country) {
        return this.rates.detailedRates(prefix, code, country);
    }

    /**
     * Fetches the primary rates priced in "usd" for the app language and returns the first whose
     * country code matches iso, ignoring case. Returns null when there is no list or no match.
     * Each call asks the API for the full list again.
     */
    @Nullable
    public PrimaryRate getPrimaryRate(@NonNull String  iso) {
        List<PrimaryRate> rates = this.getPrimaryRates(BaseApplication.getLocaleHelper().getLanguage(), "usd");

        if (rates != null && iso != null) {
            Iterator<PrimaryRate> iterator = rates.iterator();

            PrimaryRate rate;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                rate = iterator.next();
            } while(!iso.equalsIgnoreCase(rate.getCountry().getCode()));

            return rate;
        } else {
            return null;
        }
    }

    public List<PrimaryRate> getPrimaryRates(String inputLocale, String currency) {
        // Both arguments are lower-cased with the default locale, so ("EN", "USD") becomes ("en",
        // "usd"); a null argument throws NullPointerException.
        return this.rates.primaryRates(inputLocale.toLowerCase(Locale.getDefault()), currency.toLowerCase(Locale.getDefault()));
    }

    public List<Currency> getCurrencies() {
        Locale locale = BaseApplication.getLocaleHelper().getLocale();
        // Falls back to "en" when the locale or its language is missing.
        String iso = locale != null && !TextUtils.isEmpty(locale.getLanguage()) ? locale.getLanguage() : "en";
        return this.currencies.listDisplay(iso);
    }

    public ICurrencies getCurrenciesInterface() {
        return this.currencies;
    }
}

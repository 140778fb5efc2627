/*
 * Lists billing currency codes for the signed-in user in the app's language, as upper-case strings
 * sorted alphabetically.
 */
package com.mimevan.android.common.services2;

import android.text.TextUtils;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.api.Currency;
import com.mimevan.api.ICurrencies;
import com.mimevan.api.phone.Currencies;
import com.mimevan.api.phone.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CurrencyManager {

    private static final Class<?> TAG = CurrencyManager.class;
    private static CurrencyManager instance = new CurrencyManager();
    /**
     * Captured when this class loads, so AccountManager2 is initialized no later than this
     * singleton.
     */
    private AccountManager2 accountManager = AccountManager2.getInstance();

    private final ICurrencies currencies = Currencies.getInterface(Phone.instance());


    private CurrencyManager() {
    }

    public static CurrencyManager getInstance() {
        return instance;
    }

    public List<String> getBillingCurrencyCodes() {
        List<String> codes = new ArrayList<>();
        List<Currency> currencyList;

        // Returns an empty list, never null, when signed out or when the API gives no list. Null
        // entries and empty codes are skipped and duplicates are kept, so ["usd", null, "eur"]
        // becomes ["EUR", "USD"].
        if (this.accountManager.isLoggedIn()) {
            currencyList = currencies.listBilling(BaseApplication.getLocaleHelper().getLocale().getLanguage());

            if (currencyList != null) {
                for (final Currency currency : currencyList) {
                    if (currency != null && !TextUtils.isEmpty(currency.getCode())) {
                        codes.add(currency.getCode().toUpperCase());
                    }
                }
                Collections.sort(codes);
            }
        }
        return codes;
    }
}

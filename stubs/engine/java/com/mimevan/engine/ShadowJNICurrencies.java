// Robolectric shadow of JNICurrencies's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.Currency;
import com.mimevan.api.Money;
import com.mimevan.api.phone.engine.jni.JNICurrencies;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNICurrencies.class)
public class ShadowJNICurrencies {
    @Implementation
    protected List<Currency> listDisplay(String locale) {
        return Engine.get().currencies(false, locale);
    }

    @Implementation
    protected List<Currency> listBilling(String locale) {
        return Engine.get().currencies(true, locale);
    }

    @Implementation
    protected Currency find(String code, String locale) {
        return Engine.get().findCurrency(code, locale);
    }

    @Implementation
    protected Money convert(Money fromMoney, String toCurrency, String locale) {
        return Engine.get().convert(fromMoney, toCurrency);
    }
}

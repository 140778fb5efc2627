// Robolectric shadow of JNIRates's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.DetailedRates;
import com.mimevan.api.PrimaryRate;
import com.mimevan.api.phone.engine.jni.JNIRates;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIRates.class)
public class ShadowJNIRates {
    /** The app hands in (language, currency). */
    @Implementation
    protected List<PrimaryRate> primaryRates(String countryCode, String phoneNumber) {
        return Engine.get().primaryRates(countryCode, phoneNumber);
    }

    /** The app hands in (country, language, currency). */
    @Implementation
    protected DetailedRates detailedRates(String countryCode, String phoneNumber, String currencySign) {
        return Engine.get().detailedRates(countryCode, phoneNumber, currencySign);
    }
}

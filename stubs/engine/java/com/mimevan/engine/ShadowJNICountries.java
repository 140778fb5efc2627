// Robolectric shadow of JNICountries's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.Country;
import com.mimevan.api.phone.engine.jni.JNICountries;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNICountries.class)
public class ShadowJNICountries {
    @Implementation
    protected List<Country> list(String locale, boolean availableOnly) {
        return Engine.get().countries(locale, availableOnly);
    }

    @Implementation
    protected String countryName(String code, String locale) {
        return Engine.get().countryName(code, locale);
    }
}

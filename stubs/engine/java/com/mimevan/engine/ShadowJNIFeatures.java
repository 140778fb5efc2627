// Robolectric shadow of JNIFeatures's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.phone.engine.jni.JNIFeatures;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIFeatures.class)
public class ShadowJNIFeatures {
    @Implementation
    protected boolean isDevEnabled() {
        return Engine.get().feature("dev");
    }

    @Implementation
    protected boolean isSSOEnabled() {
        return Engine.get().feature("sso");
    }

    @Implementation
    protected boolean isFreeWelcomePackEnabled() {
        return Engine.get().feature("freeWelcomePack");
    }

    @Implementation
    protected int getFreeWelcomeMinutes() {
        return Engine.get().freeWelcomeMinutes();
    }

    @Implementation
    protected String getBuyCreditsUrl(String countryCode) {
        return Engine.get().buyCreditsUrl(countryCode);
    }

    @Implementation
    protected boolean isAdyenEnabled() {
        return Engine.get().feature("adyen");
    }
}

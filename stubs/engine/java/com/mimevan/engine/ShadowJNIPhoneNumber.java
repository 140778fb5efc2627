// Robolectric shadow of JNIPhoneNumber's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.CountryCodePrefix;
import com.mimevan.api.InterpretedPhoneNumber;
import com.mimevan.api.phone.engine.jni.JNIPhoneNumber;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIPhoneNumber.class)
public class ShadowJNIPhoneNumber {
    @Implementation
    protected List<CountryCodePrefix> list() {
        return Engine.get().prefixes();
    }

    /** The app hands in the cursor position where the name says gmtoffset (-1: none). */
    @Implementation
    protected InterpretedPhoneNumber parse(String phoneNumber, int gmtoffset, String defaultRegion) {
        return Engine.get().parse(phoneNumber, gmtoffset);
    }
}

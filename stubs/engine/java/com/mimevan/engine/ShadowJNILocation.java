// Robolectric shadow of JNILocation's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNILocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNILocation.class)
public class ShadowJNILocation {
    @Implementation
    protected void setLoadLocationListener(AsyncCallback listener) {
        Engine.get().listen("location", listener);
    }

    @Implementation
    protected void loadLocation() {
        Engine.get().loadLocation();
    }

    @Implementation
    protected String location() {
        return Engine.get().location("city");
    }

    @Implementation
    protected String country() {
        return Engine.get().location("country");
    }
}

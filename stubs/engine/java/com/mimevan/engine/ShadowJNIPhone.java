// Robolectric shadow of JNIPhone's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.AppSettings;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNIPhone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIPhone.class)
public class ShadowJNIPhone {
    @Implementation
    protected static void __staticInitializer__() {
        // the native library is this stand-in: nothing to load
    }

    @Implementation
    protected void setConfigLoadedListener(AsyncCallback listener) {
        Engine.get().listen("phone.config", listener);
    }

    @Implementation
    protected void initialize(AppSettings settings) {
        Engine.get().initialize();
    }

    @Implementation
    protected String version() {
        return Engine.get().version();
    }
}

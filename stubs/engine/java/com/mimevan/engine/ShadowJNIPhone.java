// Robolectric shadow of JNIPhone's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import android.content.Context;

import com.mimevan.api.AppSettings;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNIPhone;
import com.mimevan.api.phone.engine.jni.JNISystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIPhone.class)
public class ShadowJNIPhone {
    @Implementation
    protected static void __staticInitializer__() {
        // the native library is this stand-in: nothing to load
    }

    /** The native side hands the context to its Java helpers through JNISystem (sound effects read it there). */
    @Implementation
    protected static void setAndroidContext(Context context) {
        if (Engine.libraryMissing) {
            throw new UnsatisfiedLinkError("No implementation found: the MimevanApi library is not loaded");
        }
        new JNISystem(context);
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

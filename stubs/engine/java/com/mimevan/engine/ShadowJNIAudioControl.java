// Robolectric shadow of JNIAudioControl's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.phone.engine.jni.JNIAudioControl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIAudioControl.class)
public class ShadowJNIAudioControl {
    @Implementation
    protected void selectDevice(String device) {
        Engine.get().selectDevice(device);
    }
}

// Robolectric shadow of JNIAnalytics's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.SwrveData;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNIAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIAnalytics.class)
public class ShadowJNIAnalytics {
    @Implementation
    protected void setLoadSwrveDataListener(AsyncCallback listener) {
        Engine.get().listen("analytics.swrve", listener);
    }

    @Implementation
    protected void loadSwrveData() {
        Engine.get().loadSwrveData();
    }

    @Implementation
    protected SwrveData swrveData() {
        return Engine.get().swrveData();
    }

    @Implementation
    protected void trackCallQuality(String description, int quality) {
        Engine.get().trackCallQuality(description, quality);
    }

    @Implementation
    protected int nextDialogInt() {
        return Engine.get().nextDialog();
    }

    @Implementation
    protected void setDialogPropertyInt(int dialogType, int property) {
        Engine.get().setDialogProperty(dialogType, property);
    }
}

/*
 * Sends analytics calls to native code and adds Java overloads and enum conversion. The two- and
 * three-argument trackAppEvent overloads fill in default values so that every event reaches the
 * native four-argument form. nextDialog and setDialogProperty translate between the DialogType and
 * DialogProperty enums and the int keys that the native methods use.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.IAnalytics;
import com.mimevan.api.SwrveData;
import com.mimevan.api.listener.AsyncCallback;

public class JNIAnalytics implements IAnalytics {

    public native void setLoadSwrveDataListener(AsyncCallback listener);

    public native void loadSwrveData();

    public native SwrveData swrveData();

    public native void trackAppScreen(String screenName);

    public native void trackException(String description, boolean fatal);

    public void trackAppEvent(final String category, final String action) {
        // Uses an empty label. The overload below then adds -1, so trackAppEvent(c, a) reaches
        // native code as (c, a, "", -1).
        trackAppEvent(category, action, "");
    }

    public void trackAppEvent(final String category, final String action, final String label) {
        trackAppEvent(category, action, label, -1);
    }

    public native void trackAppEvent(final String category, final String action, final String label, int eventValue);

    public native void trackUserTiming(final String category, final String variable, final int time, final String label,
            final int metric1, final int metric2, final int metric3, final int metric4, final int metric5);
	
    public native void trackCallQuality(final String description, int quality);

    public DialogType nextDialog() {
        int key = nextDialogInt();
        // Searches every DialogType constant linearly for a matching key. Any int with no match
        // returns kNone instead of null.
        for (DialogType dialog : DialogType.values()) {
            if (dialog.getKey() == key) {
                return dialog;
            }
        }

        return DialogType.kNone;
    }

    public native int nextDialogInt();

    public void setDialogProperty(DialogType type, DialogProperty property) {
        // Only the int keys cross into native code. A null type or property throws
        // NullPointerException here, before the native call.
        setDialogPropertyInt(type.getKey(), property.getKey());
    }

    public native void setDialogPropertyInt(int dialogType, int property);
}

/*
 * Plays a keyboard-tap haptic on a view, only when the user's vibration preference is on and the
 * view is non-null.
 */
package com.mimevan.android;

import android.view.HapticFeedbackConstants;
import android.view.View;

public class HapticFeedback {
    public static void performHaptic(View view) {
        if (UserPrefs.getInstance4().isVibration() && view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
    }
}

/*
 * Callback that receives true when a drag on the alphabetic track starts and false when it ends.
 */
package com.mimevan.android.common.widgets.alphabeticscroll;

public interface StateChangeListener {
    void onStateChanged(boolean touchActive);
}

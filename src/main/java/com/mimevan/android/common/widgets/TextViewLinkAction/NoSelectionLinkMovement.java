/*
 * A link movement method that hands taps to clickable spans as LinkMovementMethod does, then
 * clears the text selection so a tapped link is not left highlighted. Every caller gets one shared
 * instance, created lazily.
 */
package com.mimevan.android.common.widgets.TextViewLinkAction;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class NoSelectionLinkMovement extends LinkMovementMethod {

    private static NoSelectionLinkMovement instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new NoSelectionLinkMovement();
        }

        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable spannable, MotionEvent motionEvent) {
        // The selection is removed after the superclass has handled the event, even when it
        // returned false.
        boolean result = super.onTouchEvent(widget, spannable, motionEvent);
        Selection.removeSelection(spannable);
        return result;
    }
}

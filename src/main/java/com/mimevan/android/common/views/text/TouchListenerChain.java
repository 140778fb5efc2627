/*
 * Lets several touch listeners share one view: the constructor registers the chain as the view's
 * touch listener, and each event is offered to the given listeners in order until one consumes it.
 */
package com.mimevan.android.common.views.text;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TouchListenerChain implements View.OnTouchListener {

    private List<View.OnTouchListener> touchListeners = new ArrayList<>();
    private View view;

    public TouchListenerChain(final View view, final View.OnTouchListener... touchListeners) {
        this.view = view;
        Collections.addAll(this.touchListeners, touchListeners);
        this.view.setOnTouchListener(this);
    }

    public static TouchListenerChain attach(final View view, final View.OnTouchListener... touchListeners) {
        return new TouchListenerChain(view, touchListeners);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        // A listener returning true stops the loop, so later listeners never see that event; if
        // none consumes it, false is returned.
        for (View.OnTouchListener listener : touchListeners) {
            if (listener.onTouch(v, event)) {
                result = true;
                break;
            }
        }
        return result;
    }
}

/*
 * A MaterialEditText that remembers its focus listener when that listener is an
 * AvailabilityChecker, so callers can get the checker back from the field through
 * getAvailableCheckingListener.
 */
package com.mimevan.android.common.widgets.TextFieldAvailableChecking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.rengwuxian.materialedittext.MaterialEditText;

public class MaterialEditTextAvailableChecking extends MaterialEditText {

    private AvailabilityChecker availableCheckingListener;

    public MaterialEditTextAvailableChecking(Context context) {
        super(context);
    }

    public MaterialEditTextAvailableChecking(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditTextAvailableChecking(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AvailabilityChecker getAvailableCheckingListener() {
        return availableCheckingListener;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        // Any other listener, including null, clears the stored checker, so the getter returns
        // null once another listener replaces it; in every case the listener is still passed on to
        // the superclass.
        if (listener instanceof AvailabilityChecker) {
            availableCheckingListener = (AvailabilityChecker) listener;
        } else {
            availableCheckingListener = null;
        }
        super.setOnFocusChangeListener(listener);
    }

}

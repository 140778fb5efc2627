/*
 * LinearLayout that logs every size change and forwards it to one optional listener, posted to the
 * view's message queue.
 */
package com.mimevan.android.common.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class LinearLayoutExtended extends LinearLayout {

    private static final String TAG = LinearLayoutExtended.class.getName();

    public LinearLayoutExtended(Context context) {
        super(context);
    }

    public LinearLayoutExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LinearLayoutExtended(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LinearLayoutExtended(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i(TAG, "onSizeChanged_" + w + "x" + h);
        if (null != sizeChangedListener) {
            // Deferred through post, so the listener runs after the current layout pass instead of
            // inside onSizeChanged.
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the listener may be cleared between posting and
                    // running.
                    if (null != sizeChangedListener)
                        sizeChangedListener.onSizeChanged2(w, h, oldw, oldh);
                }
            });
        }
    }

    public static interface SizeChangedListener {
        void onSizeChanged2(final int w, final int h, final int oldw, final int oldh);
    }

    /**
     * Only one listener is held; setting a new one replaces the old.
     */
    SizeChangedListener sizeChangedListener;

    public void setOnSizeChangedListener(SizeChangedListener listener) {
        sizeChangedListener = listener;
    }
}

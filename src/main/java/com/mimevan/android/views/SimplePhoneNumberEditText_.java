/*
 * PhoneNumberEditText subclass that delays each setNumberLater call by 500 ms and runs it on the
 * UI thread through AndroidAnnotations' UiThreadExecutor. It inflates no layout of its own; the
 * first onFinishInflate fires its private notifier once before handing on to the parent.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimplePhoneNumberEditText_
        extends PhoneNumberEditText
        implements HasViews
{


    /**
     * Ensures the notifier fires once, even if onFinishInflate is called again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();


    public SimplePhoneNumberEditText_(Context context) {
        super(context);
        configureInputType();
    }

    public SimplePhoneNumberEditText_(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureInputType();
    }

    public SimplePhoneNumberEditText_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureInputType();
    }


    private void configureInputType() {
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(viewBinder);
        OnViewChangedNotifier.replaceNotifier(previousValue);
    }


    // runs the update on the UI thread after a 500 ms delay
    @Override
    protected void setNumberLater(final String number) {
        // Each call queues its own delayed task, and the parent's setNumberLater runs only when
        // that task fires.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the parent's implementation from inside the
                // anonymous Runnable; a plain call would re-enter this override and keep
                // rescheduling.
                SimplePhoneNumberEditText_.super.setNumberLater(number);
            }
        }, 500L);

    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            viewBinder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}

/*
 * Extends CallNumberView but inflates no layout and binds no child views. onFinishInflate fires
 * its notifier once and then runs the superclass's version. init_ registers no listener, so the
 * notifier has nothing registered on it.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CallRateViewForDialer_
    extends CallNumberView
    implements HasViews
{

    /**
     * Keeps the notify step to a single run even if onFinishInflate is called again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public CallRateViewForDialer_(Context context) {
        super(context);
        init_();
    }

    public CallRateViewForDialer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CallRateViewForDialer_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CallRateViewForDialer_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // Replaces the current notifier and puts it straight back; with no registration in
        // between, the shared notifier ends as it began.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}

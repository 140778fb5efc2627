/*
 * Extends SubscriptionView2 to inflate view_drawer_subscription once, bind summaryView and
 * expirationView, and then call init. updateSubscription is wrapped with entry and exit log lines
 * and a duration in milliseconds when INFO logging is on for the DrawerSubscriptionView tag;
 * otherwise it just forwards to the superclass.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerSubscriptionView_
    extends SubscriptionView2
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation and binding to a single run per view.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public DrawerSubscriptionView_(Context context) {
        super(context);
        init_();
    }

    public DrawerSubscriptionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DrawerSubscriptionView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DrawerSubscriptionView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // Registers on this view's own notifier only, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        summaryView = ((TextView) hasViews.findViewById(R.id.text));
        // The cast requires the expires_label_modern child to be an ExpirationLabelView.
        expirationView = ((ExpirationLabelView) hasViews.findViewById(R.id.expires_label_modern));
        // Runs after summaryView and expirationView are bound.
        init();
    }

    @Override
    public boolean updateSubscription() {
        // Boxed so it can start as null before the superclass call in the logging branch.
        Boolean result;
        if (Log.isLoggable("DrawerSubscriptionView", Log.INFO)) {
            Log.i("DrawerSubscriptionView", "Entering [boolean updateSubscriptions()]");
            long start = System.currentTimeMillis();
            result = null;
            try {
                result = super.updateSubscription();
            } finally {
                // In finally, so the exit line is written even if the superclass call throws.
                Log.i("DrawerSubscriptionView", String.format("Exiting [boolean updateSubscriptions() returning: %s], duration in ms: %d", result, System.currentTimeMillis() - start));
            }
        } else {
            result = super.updateSubscription();
        }
        // Unboxed to boolean on return.
        return result;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflating before the notify step lets onViewChanged find both children.
            inflate(getContext(), R.layout.view_drawer_subscription, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}

/*
 * Extends CallRateView to inflate call_rate_for_contact_details into itself once, bind rateText
 * and icon to the text and country_flag children, and then call setupTextSizes. Each constructor
 * registers the view with a private notifier. onFinishInflate inflates before firing that
 * notifier, which runs onViewChanged.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mimevan.android.R;
import com.mimevan.android.common.widgets.AutoResizeTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CallRateViewContactDetails_
    extends CallRateView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the layout is inflated and bound once only.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public CallRateViewContactDetails_(Context context) {
        super(context);
        init_();
    }

    public CallRateViewContactDetails_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CallRateViewContactDetails_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CallRateViewContactDetails_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // Registers this view on its own notifier, then restores the notifier that was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rateText = ((AutoResizeTextView) hasViews.findViewById(R.id.text));
        icon = ((ImageView) hasViews.findViewById(R.id.country_flag));
        // Runs only after rateText and icon are both assigned, so it can work on them.
        setupTextSizes();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflating before the notify step lets findViewById in onViewChanged see the new
            // children.
            inflate(getContext(), R.layout.call_rate_for_contact_details, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}

/*
 * Fills the subscription view from the time-rates layout: on its first onFinishInflate it inflates
 * that layout into itself and fires its own notifier. The notifier calls onViewChanged, which
 * assigns the two titles, the two values and the two separators, then calls setupIcons once they
 * are bound. Each constructor registers the view with its notifier through init.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimeRatesLayout_
    extends SubscriptionView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflate so a repeated onFinishInflate does not add the layout twice.
     */
    private boolean isInflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public TimeRatesLayout_(Context context) {
        super(context);
        init();
    }

    public TimeRatesLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeRatesLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        final OnViewChangedNotifier _injector_prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(_injector_prev);
    }

    @Override
    public void onViewChanged(final HasViews host) {
        // Each lookup is cast, so a layout view of another type throws ClassCastException, while a
        // missing id leaves the field null.
        title1View = ((TextView) host.findViewById(R.id.title_call_cost));
        title2View = ((TextView) host.findViewById(R.id.title_call_time));
        value1View = ((CallNumberView) host.findViewById(R.id.value1));
        value2View = ((TextView) host.findViewById(R.id.time_left));
        separatorTop = host.findViewById(R.id.call_titles);
        separatorBottom = host.findViewById(R.id.call_values);
        setupIcons();
    }

    @Override
    public void onFinishInflate() {
        if (!isInflated) {
            isInflated = true;

            inflate(getContext(), R.layout.include_time_rates, this);

            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}

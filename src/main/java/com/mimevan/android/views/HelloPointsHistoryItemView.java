/*
 * Builds a points-history row in code: create constructs the view, then calls onFinishInflate by
 * hand, which inflates the row layout into the view once and fires this view's notifier. The
 * notifier calls onViewChanged, which looks up the reason, date and value text views so the
 * parent's bind can fill them; bind before onFinishInflate would find them null.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelloPointsHistoryItemView
    extends HelloPointsHistoryView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate call from inflating the row layout again.
     */
    private boolean isInflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public HelloPointsHistoryItemView(Context context) {
        super(context);
        init();
    }

    public static HelloPointsHistoryView create(Context context) {
        HelloPointsHistoryItemView item = new HelloPointsHistoryItemView(context);
        item.onFinishInflate();
        return item;
    }

    /**
     * Swaps in this view's notifier while registering, then restores the previous one, so the
     * listener lands on this instance's notifier.
     */
    private void init() {
        final OnViewChangedNotifier _injector_prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(_injector_prev);
    }

    @Override
    public void onViewChanged(final HasViews host) {
        reasonText = ((TextView) host.findViewById(R.id.reason));
        whenText = ((TextView) host.findViewById(R.id.when));
        valueText = ((TextView) host.findViewById(R.id.value_points));
    }

    @Override
    public void onFinishInflate() {
        if (!isInflated) {
            isInflated = true;

            inflate(getContext(), R.layout.view_points_history_item, this);

            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}

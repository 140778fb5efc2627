/*
 * Extends ButtonListItemView so it inflates view_account_menu_item into itself once and binds
 * label to the child with id name. Each constructor registers this view with a private notifier.
 * onFinishInflate inflates first and then notifies, which calls onViewChanged to set label.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ButtonListItemView_
    extends ButtonListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the inflate-and-notify step to a single run however often onFinishInflate is called.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public ButtonListItemView_(Context context) {
        super(context);
        init_();
    }

    public ButtonListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ButtonListItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ButtonListItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // Registers this view on its own notifier only, then restores whatever notifier was
        // current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the inflated layout has no name child, label is null and bind throws on its first
        // call.
        label = ((TextView) hasViews.findViewById(R.id.name));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Children are added to this view, then the notify step binds label before
            // super.onFinishInflate runs.
            inflate(getContext(), R.layout.view_account_menu_item, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}

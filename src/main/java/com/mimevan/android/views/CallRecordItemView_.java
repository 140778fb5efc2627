/*
 * Extends CallRecordItemView to inflate item_recorded_file once, bind nameView, typeView and
 * timeView to the contact name, number and timestamp children, and then apply the background. Each
 * constructor registers the view with a private notifier. onFinishInflate fires that notifier
 * after inflating, which runs onViewChanged.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CallRecordItemView_
    extends CallRecordItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation and binding to a single run per view.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public CallRecordItemView_(Context context) {
        super(context);
        init_();
    }

    public CallRecordItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CallRecordItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CallRecordItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        nameView = ((TextView) hasViews.findViewById(R.id.tvContactFullname));
        typeView = ((TextView) hasViews.findViewById(R.id.tvContactNumber));
        timeView = ((TextView) hasViews.findViewById(R.id.tvContactTimestamp));
        // Runs after all three text views are assigned.
        applyBackground();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // The layout's children are added to this view, then the notify step binds the fields.
            inflate(getContext(), R.layout.item_recorded_file, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}

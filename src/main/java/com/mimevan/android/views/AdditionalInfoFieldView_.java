/*
 * Extends AdditionalInfoFieldView so that it fills itself from the view_user_additioanl_filed
 * layout once, binds keyView and valueView to its name and value children, and then calls refresh.
 * Each constructor registers this view with its own OnViewChangedNotifier. onFinishInflate
 * inflates the layout and fires that notifier, which calls onViewChanged. create gives code that
 * builds the view directly the same result by calling onFinishInflate itself.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdditionalInfoFieldView_
    extends AdditionalInfoFieldView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice, since onFinishInflate can be reached both from
     * create and from the layout inflater.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public AdditionalInfoFieldView_(Context context) {
        super(context);
        init_();
    }

    public AdditionalInfoFieldView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AdditionalInfoFieldView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public AdditionalInfoFieldView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static AdditionalInfoFieldView create(Context context) {
        AdditionalInfoFieldView_ view = new AdditionalInfoFieldView_(context);
        // A view built with new gets no onFinishInflate call from the framework, so this call runs
        // the inflate-and-bind step; without it keyView and valueView stay null.
        view.onFinishInflate();
        return view;
    }

    private void init_() {
        // Swaps in this view's notifier only long enough to register the listener on it, then puts
        // the previous one back so registrations for other views are left as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        keyView = ((TextView) hasViews.findViewById(R.id.name));
        valueView = ((TextView) hasViews.findViewById(R.id.value));
        // Called after both fields are assigned, so refresh can use them.
        refresh();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_user_additioanl_filed, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}

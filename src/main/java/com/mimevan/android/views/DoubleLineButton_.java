/*
 * Extends DoubleLineButton to inflate view_double_line_button once, bind titleView and
 * subtitleView to the title and subtitle children, and then call refresh. Each constructor
 * registers the view with a private notifier. onFinishInflate inflates and then fires it, so
 * binding is done before the superclass's onFinishInflate runs.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DoubleLineButton_
    extends DoubleLineButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation and binding to a single run per view.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public DoubleLineButton_(Context context) {
        super(context);
        init_();
    }

    public DoubleLineButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DoubleLineButton_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DoubleLineButton_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        titleView = ((TextView) hasViews.findViewById(R.id.title));
        subtitleView = ((TextView) hasViews.findViewById(R.id.subtitle));
        // Called last so it sees both text views.
        refresh();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Children go into this view before the notify step looks them up.
            inflate(getContext(), R.layout.view_double_line_button, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}

/*
 * Balance row built on BalanceView that fills itself with the view_pay_as_u_go layout and binds it
 * through an AndroidAnnotations OnViewChangedNotifier. Constructors register the view on its
 * private notifier; the first onFinishInflate inflates the layout and fires that notifier, whose
 * onViewChanged callback assigns the balance and points text fields and then calls updateIcons.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayAsUGoListItemView_
        extends BalanceView
        implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and bound once, even if onFinishInflate is called again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public PayAsUGoListItemView_(Context context) {
        super(context);
        init_();
    }

    public PayAsUGoListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PayAsUGoListItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public PayAsUGoListItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    // register this view on its own notifier, then restore the previous one
    private void init_() {
        // Registers on viewBinder alone, then puts back whichever notifier was current before.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousValue);
    }

    @Override
    public void onViewChanged(HasViews viewHost) {
        // Either field is null if the layout lacks that id.
        creditText = (TextView) viewHost.findViewById(R.id.header_balance);
        pointsText = (TextView) viewHost.findViewById(R.id.header_points);
        // Runs after both text fields are assigned, since it can only work once the layout exists.
        updateIcons();
    }

    @Override
    public void onFinishInflate() {
        if(!inflated) {
            inflated = true;
            // Inflating with this as root puts the row's children directly under this view before
            // they are looked up.
            inflate(getContext(), R.layout.view_pay_as_u_go, this);
            viewBinder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}

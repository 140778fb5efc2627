/*
 * Subscription row built on SubscriptionListItemView that fills itself with the
 * view_subscription_list_item layout and binds it through an AndroidAnnotations
 * OnViewChangedNotifier. Constructors register the view on its private notifier; the first
 * onFinishInflate inflates the layout and fires that notifier. The onViewChanged callback stores
 * the name, minutes, expiration and flag children in inherited fields and calls nothing further.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscriptionListItemView_
        extends SubscriptionListItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and bound once, even if onFinishInflate is called again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public SubscriptionListItemView_(Context context) {
        super(context);
        initialize();
    }

    public SubscriptionListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SubscriptionListItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public SubscriptionListItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    // register this view on its own notifier, then restore the previous one
    private void initialize() {
        // Registers on viewBinder alone, then puts back whichever notifier was current before.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousValue);
    }

    @Override
    public void onViewChanged(HasViews viewHost) {
        // A missing id leaves its field null; the casts require the expiration id to name an
        // ExpirationLabelView and the icon id an ImageView.
        titleView = (TextView) viewHost.findViewById(R.id.name);
        detailView = (TextView) viewHost.findViewById(R.id.mins);
        expirationView = (ExpirationLabelView) viewHost.findViewById(R.id.expiration);
        flagView = (ImageView) viewHost.findViewById(R.id.icon);
    }

    @Override
    public void onFinishInflate() {
        if(!inflated) {
            inflated = true;
            // Inflating with this as root puts the row's children directly under this view before
            // onViewChanged looks them up.
            inflate(getContext(), R.layout.view_subscription_list_item, this);
            viewBinder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}

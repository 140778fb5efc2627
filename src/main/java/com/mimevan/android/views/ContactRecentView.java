/*
 * Call-history row that inflates view_contact_recent into itself, then finds the type and date
 * labels through an OnViewChangedNotifier registered at construction.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactRecentView extends CallHistoryItemView implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewRegistry;
    private boolean inflated = false;

    {
        viewRegistry = new OnViewChangedNotifier();
    }

    public ContactRecentView(Context context) {
        super(context);
        register();
    }

    /**
     * The view is built in code, so nothing calls onFinishInflate automatically. Calling it here
     * inflates the layout and binds the labels before the view is returned.
     */
    public static CallHistoryItemView create(Context context) {
        ContactRecentView view = new ContactRecentView(context);
        view.onFinishInflate();
        return view;
    }

    private void register() {
        // Swaps in this view's own notifier so the static registration lands there, then restores
        // the previous one.
        OnViewChangedNotifier removeable = OnViewChangedNotifier.replaceNotifier(viewRegistry);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(removeable);
    }

    @Override
    public void onViewChanged(final HasViews host) {
        typeView = (TextView) host.findViewById(R.id.type);
        dateView = (TextView) host.findViewById(R.id.date);

    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen once even if onFinishInflate is called again. Inflation
        // comes first so that findViewById in onViewChanged finds the children.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_contact_recent, this);
            viewRegistry.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}

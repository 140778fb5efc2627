/*
 * Builds a contact row by inflating a fixed layout into itself and wiring the child views into the
 * parent class's fields. Construction registers this view with its own notifier. Inflation then
 * fires that notifier, whose callback looks up the name and avatar views.
 */
package com.mimevan.android.views.contacts;

import android.content.Context;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.views.AvatarView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactListItemView extends ContactItemView implements HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public ContactListItemView(Context context) {
        super(context);
        register();
    }

    /**
     * The view is built in code rather than from XML, so inflation is triggered here by hand.
     */
    public static ContactItemView create(Context context) {
        ContactListItemView view = new ContactListItemView(context);
        view.onFinishInflate();
        return view;
    }

    /**
     * Makes viewHelper the current notifier just long enough to register this view, then puts back
     * whichever notifier was current before.
     */
    private void register() {
        OnViewChangedNotifier hostHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(hostHelper);
    }

    @Override
    public void onViewChanged(HasViews host) {
        nameView = (TextView) host.findViewById(R.id.name);
        avatarView = (AvatarView) host.findViewById(R.id.contact_avatar_view);
    }

    @Override
    public void onFinishInflate() {
        // The flag stops the layout from being inflated twice when onFinishInflate runs again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_contact_list_item, this);
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}

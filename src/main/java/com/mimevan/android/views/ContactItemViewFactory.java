/*
 * Builds a ContactItemView in code by inflating its layout into itself and then wiring the child
 * views. create calls onFinishInflate by hand, which inflates once and notifies this instance's
 * OnViewChangedNotifier. That notifier calls onViewChanged, which looks up the recycler, name and
 * avatar views and runs setupRecyclerView.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactItemViewFactory extends ContactItemView implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();
    private boolean inflated = false;

    public ContactItemViewFactory(final Context context) {
        super(context);
        injectViews();
    }

    public static ContactItemView create(final Context context) {
        final ContactItemViewFactory instance = new ContactItemViewFactory(context);

        instance.onFinishInflate();

        return instance;
    }

    private void injectViews() {
        // Swaps in this instance's notifier only while registering, so the listener lands in
        // holder and the previously active notifier is restored afterwards.
        final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(holder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public void onViewChanged(final HasViews host) {
        this.recyclerView = (RecyclerView) host.findViewById(R.id.numbers_recycler_view);
        this.nameView = (TextView) host.findViewById(R.id.name);
        this.avatarView = (AvatarView) host.findViewById(R.id.contact_avatar_view);

        setupRecyclerView();
    }

    @Override
    public void onFinishInflate() {
        // The inflated flag keeps a second onFinishInflate call from inflating the layout and
        // firing onViewChanged again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_contact_numbers_list, this);
            holder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}

/*
 * The concrete contact-details screen. It inflates fragment_contact_details, reads the contact
 * from the "phoneBookEntry" argument, finds its views and routes the toolbar menu to the base
 * class's edit, delete and favorite actions. onCreate makes viewBinder the current notifier while
 * init_ registers this fragment as a listener. Later, notifyViewChanged in onViewCreated calls
 * onViewChanged, which looks up the views, sets up the toolbar and binds the contact. Builder
 * stores the contact in the arguments that readArguments reads back.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.views.AvatarView;
import com.mimevan.android.views.ContactNumberView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactDetailsFragment
        extends ContactDetailsBase implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private View contentView;

    /**
     * Runs inside onCreate before super.onCreate. setHasOptionsMenu makes the framework call
     * onCreateOptionsMenu and onPrepareOptionsMenu for this fragment.
     */
    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        readArguments();

        setHasOptionsMenu(true);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void readArguments() {
        Bundle args = getArguments();

        if (args != null && args.containsKey("phoneBookEntry")) {
            contact = args.getParcelable("phoneBookEntry");
        }
    }

    @Override
    public void onViewChanged(HasViews host) {
        // All lookups go through this fragment's findViewById, so they only succeed once
        // contentView exists.
        toolbar = (Toolbar) host.findViewById(R.id.toolbar_view);
        avatarView = (AvatarView) host.findViewById(R.id.avatar);
        nameView = (TextView) host.findViewById(R.id.name);
        field1View = (ContactNumberView) host.findViewById(R.id.field1);
        field2View = (ContactNumberView) host.findViewById(R.id.field2);
        field3View = (ContactNumberView) host.findViewById(R.id.field3);
        field4View = (ContactNumberView) host.findViewById(R.id.field4);
        setupToolbar();
        // Binds only after the four number views and the avatar and name views have been assigned.
        bindContact();
    }

    @Override
    protected void removeFromFavoritesIfExist() {
        if (Log.isLoggable("ContactDetailsFragment", Log.INFO)) {
            final String classAndMethodName = "void removeFromFavoritesIfExist()";
            final String tag = "ContactDetailsFragment";

            Log.i(tag, String.format("Entering [%s]", classAndMethodName));
            final long start = System.currentTimeMillis();
            try {
                super.removeFromFavoritesIfExist();
            } finally {
                final long duration = System.currentTimeMillis() - start;
                Log.i(tag, String.format("Exiting [%s], duration in ms: %d", classAndMethodName, duration));
            }
        } else {
            super.removeFromFavoritesIfExist();
        }
    }

    @Override
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registerOnViewChangedListener call in init_ attach to this fragment's
        // viewBinder. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousCurrent = OnViewChangedNotifier.replaceNotifier(viewBinder);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousCurrent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_contact_details, menu);

        // Stored after inflation so handleMenuFavoriteState can change this item's icon.
        favoriteMenuItem = menu.findItem(R.id.menu_favorite);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Uses a view from the superclass if it provides one, and inflates the layout otherwise.
        contentView = super.onCreateView(inflater, container, bundle);
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.fragment_contact_details, container, false);
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every view reference so the destroyed view hierarchy is not held until the view
        // is created again.
        contentView = null;

        toolbar = null;
        avatarView = null;
        nameView = null;
        field1View = null;
        field2View = null;
        field3View = null;
        field4View = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        int id = item.getItemId();
        if (id == R.id.menu_edit) {
            editContact();
        } else if (id == R.id.menu_delete) {
            onDeleteClicked();
        } else if (id == R.id.menu_favorite) {
            toggleFavorite();
        } else {
            // Items other than edit, delete and favorite fall through to the superclass, and its
            // answer is returned.
            processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once the view exists, which is where views are found and the
        // contact is bound.
        viewBinder.notifyViewChanged(this);
    }

    public static class Builder extends FragmentBuilder<Builder, ContactDetailsBase> {
        @Override
        public ContactDetailsBase build() {
            ContactDetailsFragment frag_ = new ContactDetailsFragment();
            frag_.setArguments(args);
            return frag_;
        }

        /**
         * Stored under the same "phoneBookEntry" key that readArguments looks for.
         */
        public Builder setPhoneBookEntry(ContactEntry value) {
            args.putParcelable("phoneBookEntry", value);
            return this;
        }
    }
}

/*
 * Concrete contacts-tabs fragment. It inflates fragment_tabs_no_scroll when the parent returns no
 * view, binds the toolbar, pager and tab bar from that view, and then runs the toolbar, tab and
 * contacts-toolbar setup in that order. The fragment arguments "selectedTab" and "selector" set
 * the start tab and selector mode. The search text and the search-as-title flag survive recreation
 * through the saved state bundle. The permission request is posted to the UI thread, and it and
 * the filter broadcast are wrapped with entry, exit and duration logging when INFO is loggable for
 * the tag.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsFragment extends ContactsTabsFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Runs from onCreate before super.onCreate, so arguments and saved state are in place before
     * the parent's onCreate requests the contacts permission.
     */
    private void init(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has swapped to this
        // fragment's own, so the notify in onViewCreated reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments();
        restoreSavedInstanceState(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which inflates the contacts menu and wires
        // the search view.
        setHasOptionsMenu(true);
    }

    private void restoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Keys match those written in onSaveInstanceState. A null bundle keeps the field
            // defaults: an empty query, and the title not replaced by search.
            searchQuery = savedInstanceState.getString("mQueryText");
            displaySearchAsTitle = savedInstanceState.getBoolean("mDisplaySearchAsTitle");
        }
    }

    public static ContactsFragmentBuilder builder() {
        return new ContactsFragmentBuilder();
    }

    private void injectFragmentArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Only present keys overwrite the fields, so a missing key keeps the inherited
            // default.
            if (arguments.containsKey("selectedTab")) {
                position = arguments.getInt("selectedTab");
            }
            if (arguments.containsKey("selector")) {
                selectorMode = arguments.getBoolean("selector");
            }
        }
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Lookups go through contentView, so onCreateView must have run. The fields are bound
        // before setupToolbar, setupTabs and setupContactsToolbar, which use them.
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        pager = (ViewPager) hasViews.findViewById(R.id.pagerContacts);
        tabLayout = (TabLayout) hasViews.findViewById(R.id.tabs_bar);
        setupToolbar();
        setupTabs();
        setupContactsToolbar();
    }

    @Override
    protected void requestContactsPermission() {
        // Posted to the UI thread with zero delay, so the base request always runs on that thread
        // whichever thread calls this.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (Log.isLoggable("ContactsFragment", Log.INFO)) {
                    Log.i("ContactsFragment", "Entering [void verifyPermissions()]");
                    long startTime = System.currentTimeMillis();
                    try {
                        ContactsFragment.super.requestContactsPermission();
                    } finally {
                        Log.i("ContactsFragment",
                                String.format("Exiting [void verifyPermissions()], duration in ms: %d",
                                System.currentTimeMillis() - startTime));
                    }
                } else {
                    ContactsFragment.super.requestContactsPermission();
                }
            }
        }, 0L);
    }

    @Override
    protected void sendFilterBroadcast() {
        if (Log.isLoggable("ContactsFragment", Log.INFO)) {
            Log.i("ContactsFragment", "Entering [void sendSearchQueryForChildFragments()]");
            long startTime = System.currentTimeMillis();
            try {
                super.sendFilterBroadcast();
            } finally {
                Log.i("ContactsFragment",
                        String.format("Exiting [void sendSearchQueryForChildFragments()], duration in ms: %d",
                        System.currentTimeMillis() - startTime));
            }
        } else {
            super.sendFilterBroadcast();
        }
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has run and again after onDestroyView, so the lookups in
        // onViewChanged depend on that order.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back after super.onCreate, so only registrations made
        // during this fragment's creation go to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before super, so the parent can find R.id.action_search in it.
        inflater.inflate(R.menu.contacts, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; otherwise the default layout is inflated.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_tabs_no_scroll, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a later findViewById returns null and no destroyed views stay referenced.
        contentView = null;
        toolbar = null;
        pager = null;
        tabLayout = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mQueryText", searchQuery);
        outState.putBoolean("mDisplaySearchAsTitle", displaySearchAsTitle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the notifier registered in init, once the view belongs to
        // the fragment.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * Builds with the accumulated argument bundle, so setSelector and any inherited argument
     * setters must be called before build.
     */
    public static class ContactsFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<ContactsFragmentBuilder, ContactsTabsFragment> {
        public ContactsTabsFragment build() {
            ContactsFragment fragment = new ContactsFragment();
            fragment.setArguments(args);
            return fragment;
        }


        public ContactsFragmentBuilder setSelector(boolean selectorMode) {
            // Read back by injectFragmentArguments under the same key.
            args.putBoolean("selector", selectorMode);
            return this;
        }

    }
}

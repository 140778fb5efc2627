/*
 * The concrete tabbed contact screen. It inflates fragment_base_tabs and reads the initial tab and
 * the contact from arguments. onCreate makes viewBinder current while init_ registers this
 * fragment as listener. notifyViewChanged in onViewCreated then calls onViewChanged, which finds
 * the toolbar, pager and tab bar before setting up the toolbar and tabs. Builder only sets the
 * contact, so "selectedTab" is read only when other code puts it in the arguments.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;
import com.mimevan.android.call.ContactEntry;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactTabsFragment
        extends ContactTabsBase implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private View contentView;

    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        readArguments();
    }

    public static Builder builder() {
        return new Builder();
    }

    private void readArguments() {
        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey("selectedTab")) {
                // Sets the inherited position field that chooses the starting tab; without the
                // key, the inherited default stays.
                position = args.getInt("selectedTab");
            }

            if (args.containsKey("phoneBookEntry")) {
                contact = args.getParcelable("phoneBookEntry");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews host) {
        toolbar = (Toolbar) host.findViewById(R.id.toolbar_view);
        pager = (ViewPager) host.findViewById(R.id.pagerContacts);
        tabLayout = (TabLayout) host.findViewById(R.id.tabs_bar);
        // Both setup steps run only after toolbar, pager and tabLayout have been looked up.
        setupToolbar();
        setupTabs();
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_'s registration go to viewBinder; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousCurrent = OnViewChangedNotifier.replaceNotifier(viewBinder);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousCurrent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        contentView = super.onCreateView(inflater, container, bundle);
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.fragment_base_tabs, container, false);
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references so the destroyed hierarchy is not kept; contact and position
        // are kept.
        contentView = null;

        toolbar = null;
        pager = null;
        tabLayout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinder.notifyViewChanged(this);
    }

    /**
     * build returns a ContactTabsFragment whose arguments hold whatever was set through
     * setPhoneBookEntry.
     */
    public static class Builder extends FragmentBuilder<Builder, ContactTabsBase> {
        @Override
        public ContactTabsBase build() {
            ContactTabsFragment frag_ = new ContactTabsFragment();
            frag_.setArguments(args);
            return frag_;
        }

        public Builder setPhoneBookEntry(ContactEntry value) {
            args.putParcelable("phoneBookEntry", value);
            return this;
        }
    }
}

/*
 * Runs the tabbed screen built on AccountSummaryFragment. onCreate reads the selected tab index
 * from the arguments, onCreateView falls back to inflating fragment_base_tabs, and onViewCreated
 * triggers onViewChanged. That method binds the toolbar, pager and tab bar and then calls
 * setupToolbar, setupTabs and restoreTab in that order.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsTabsFragment2 extends AccountSummaryFragment implements HasViews, OnViewChangedListener
{
    private View contentView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        setHasOptionsMenu(true);
    }

    private void readArguments()
    {
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            // Without the "selectedTab" key, position keeps whatever value the base class gave it.
            if (arguments.containsKey("selectedTab"))
            {
                position = arguments.getInt("selectedTab");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        pager = (ViewPager) hasViews.findViewById(R.id.pagerContacts);
        tabLayout = (TabLayout) hasViews.findViewById(R.id.tabs_bar);
        // These calls need the three fields just assigned; restoreTab comes last, after the tabs
        // exist, and uses the position read in onCreate.
        setupToolbar();
        setupTabs();
        restoreTab();
    }

    @Override
    public View findViewById(int id)
    {
        // Null before a view is created and after onDestroyView, so lookups in that window find
        // nothing.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // init reads the selected tab before the base onCreate, and the value returned by replaceNotifier is
        // handed back afterwards.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // This menu is inflated before the base class adds its own entries.
        inflater.inflate(R.menu.fragment_account, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_base_tabs, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops the view references so none of them outlive the destroyed layout; onViewChanged
        // assigns them again.
        contentView = null;
        toolbar = null;
        pager = null;
        tabLayout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged through the notifier this fragment registered with in onCreate.
        viewNotifier.notifyViewChanged(this);
    }

}

/*
 * Shows the tabbed activity list, a TabLayout over a RecyclerView with an empty-state text.
 * onCreate registers this fragment on its own view notifier, onCreateView stores the
 * fragment_activity_list layout and clears loading, and onViewCreated triggers onViewChanged,
 * which binds the views and then sets up the toolbar, tabs and list in that order. loadData and
 * onEmptyChanged are moved onto the UI thread; the empty-state change waits 110 ms and is dropped
 * if no view exists by then.
 */
package com.mimevan.android.fragments.hosts;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabbedListFragment extends HostFragment implements HasViews, OnViewChangedListener
{
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    // True while no view is created
    private volatile boolean loading = true;

    private void init(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static TabbedListFragment.ArgsBuilder builder()
    {
        return new TabbedListFragment.ArgsBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // All four fields are bound before the setup calls below, which work on them.
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        tabLayout = (TabLayout) hasViews.findViewById(R.id.tabs_layout);
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.list);
        emptyView = (TextView) hasViews.findViewById(R.id.empty_list_view);
        setupToolbar();
        setupTabs();
        setupRecyclerView();
    }

    @Override
    public void onEmptyChanged(final boolean visible)
    {
        // The visible value is captured now but applied 110 ms later, and only if a view exists at
        // that moment.
        UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                if (!TabbedListFragment.this.loading)
                {
                    TabbedListFragment.super.onEmptyChanged(visible);
                }
            }
        }, 110L);
    }

    @Override
    protected void loadData()
    {
        // The base load is handed to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                TabbedListFragment.super.loadData();
            }
        }, 0L);
    }

    @Override
    protected void updateAdapter()
    {
        // Skips the adapter update once the fragment has no activity.
        if (getActivity() == null)
        {
            return;
        }
        super.updateAdapter();
    }

    @Override
    public View findViewById(int id)
    {
        // Null outside the span between onCreateView and onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_activity_list, container, false);
        }
        // Cleared after contentView exists, so delayed empty-state tasks apply from here on.
        loading = false;
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        contentView = null;
        toolbar = null;
        tabLayout = null;
        recyclerView = null;
        emptyView = null;
        // Delayed onEmptyChanged tasks still queued are skipped from now on.
        loading = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static class ArgsBuilder extends FragmentBuilder<TabbedListFragment.ArgsBuilder, HostFragment>
    {
        /**
         * Returns the HostFragment type that PagerFragment.createListFragment hands out as the
         * list child.
         */
        public HostFragment build()
        {
            TabbedListFragment fragment = new TabbedListFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}

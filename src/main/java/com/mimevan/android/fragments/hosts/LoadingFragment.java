/*
 * Loads activity content and then shows either the empty child or the list child fragment, with a
 * refresh button that calls reload. onCreate registers this fragment on its own view notifier,
 * onCreateView stores the fragment_activity layout and clears the loading flag, and onViewCreated
 * fires the notifier so onViewChanged binds the toolbar and loading view before starting
 * loadContent. onDestroyView sets the flag again, and the flag gates showContainer.
 */
package com.mimevan.android.fragments.hosts;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadingFragment extends PagerFragment implements HasViews, OnViewChangedListener
{
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    // True while no view is created
    private volatile boolean loading = true;

    private void init(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        loadingView = (ViewGroup) hasViews.findViewById(R.id.load_activity_failed_root);
        // The click handler is attached only if the layout has a refresh button.
        View refreshButton = hasViews.findViewById(R.id.refresh);
        if (refreshButton != null)
        {
            refreshButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    LoadingFragment.this.reload();
                }
            });
        }
        setupToolbar();
        // Runs last so the fields above are bound before loading starts.
        loadContent();
    }

    @Override
    protected void showEmptyFragment()
    {
        // Posted to the UI thread with no delay; the activity check happens when the task runs, so
        // the switch is skipped if the activity has gone by then.
        UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                if (LoadingFragment.this.getActivity() != null)
                {
                    LoadingFragment.super.showEmptyFragment();
                }
            }
        }, 0L);
    }

    @Override
    protected void showListFragment()
    {
        // Same posting and activity check as showEmptyFragment, applied to the list child.
        UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                if (LoadingFragment.this.getActivity() != null)
                {
                    LoadingFragment.super.showListFragment();
                }
            }
        }, 0L);
    }

    @Override
    protected void showContainer()
    {
        // Ignored while no view exists, that is before onCreateView returns or after
        // onDestroyView.
        if(loading)
        {
            return;
        }
        super.showContainer();
    }

    @Override
    public View findViewById(int id)
    {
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
            contentView = inflater.inflate(R.layout.fragment_activity, container, false);
        }
        // Cleared only after contentView is set, so showContainer never proceeds without a view.
        loading = false;
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        contentView = null;
        toolbar = null;
        loadingView = null;
        // Set again so showContainer calls after teardown are ignored.
        loading = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }
}

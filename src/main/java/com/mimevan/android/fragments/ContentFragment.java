/*
 * Hosts the caller-id flow on top of CallerIdFragment and switches between its initial, number
 * entry, pending and active screens. Each screen switch and showError is re-posted to the UI
 * thread and dropped if the fragment has lost its activity by the time it runs. showCurrentState
 * runs at once behind the same check. onCreateView falls back to fragment_content, and
 * onViewChanged binds only the toolbar.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentFragment extends CallerIdFragment implements HasViews, OnViewChangedListener
{
    private View contentView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState)
    {
        // Only listener registration happens here; this fragment reads no arguments and builds no
        // options menu.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }


    // The overrides below are posted to the UI thread and skipped once the fragment is detached.
    @Override
    protected void showInitialFragment()
    {
        // runTask with an empty id and a delay of 0 queues the call on the main thread rather than
        // running it inline.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                if (ContentFragment.this.getActivity() != null)
                {
                    ContentFragment.super.showInitialFragment();
                }
            }
        }, 0L);
    }

    @Override
    protected void showError(final int errorCode, final String message)
    {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                if (ContentFragment.this.getActivity() != null)
                {
                    ContentFragment.super.showError(errorCode, message);
                }
            }
        }, 0L);
    }

    @Override
    protected void showNumberEntryFragment(final Bundle arguments)
    {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                if (ContentFragment.this.getActivity() != null)
                {
                    ContentFragment.super.showNumberEntryFragment(arguments);
                }
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        setupToolbar();
    }

    @Override
    protected void showCurrentState()
    {
        // Unlike the methods around it, this one is not posted: it runs on the caller's thread and
        // only checks that an activity is still attached.
        if (getActivity() != null)
        {
            super.showCurrentState();
        }
    }

    @Override
    protected void showPendingFragment(final Bundle arguments)
    {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                if (ContentFragment.this.getActivity() != null)
                {
                    ContentFragment.super.showPendingFragment(arguments);
                }
            }
        }, 0L);
    }

    @Override
    protected void showActiveFragment()
    {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                if (ContentFragment.this.getActivity() != null)
                {
                    ContentFragment.super.showActiveFragment();
                }
            }
        }, 0L);
    }

    @Override
    public View findViewById(int id)
    {
        // Returns null whenever contentView is null, which is before onCreateView and after
        // onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The value returned here is handed back to replaceNotifier after super.onCreate, so init runs before
        // the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base view wins when it exists; fragment_content is inflated only when the base
        // returned null.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_content, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // toolbar is cleared with the view so it is not reused after the layout is gone;
        // onViewChanged sets it again.
        contentView = null;
        toolbar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged through the notifier registered in onCreate, which then binds the
        // toolbar and calls setupToolbar.
        viewNotifier.notifyViewChanged(this);
    }

}

/*
 * Adds view binding to HelloPointsFragment: once the view exists, the toolbar is looked up by id
 * and set up, and data loading starts. onCreate installs this fragment's own OnViewChangedNotifier
 * around init_, so the registration lands on it. onViewCreated then fires that notifier, which
 * calls onViewChanged. The loading, error and redeem screens are switched on the UI thread and
 * skipped once the fragment has no activity.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ToolbarContentFragment extends HelloPointsFragment
        implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    private View contentView;
    /**
     * Notifier that holds this fragment as its listener; onViewCreated fires it.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    /**
     * Registers on whichever notifier is current, which onCreate makes the viewBinder.
     */
    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    protected void loadData() {
        // Loading is skipped while detached, since there is no activity.
        if (getActivity() != null) {
            super.loadData();
        }
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewHost) {
        toolbar = (Toolbar) viewHost.findViewById(R.id.toolbar_view);
        setupToolbar();
        loadData();
    }

    @Override
    protected void showErrorFragment(final int code, final String message) {
        // Posted to the UI thread with no delay. The activity is checked again when the task runs,
        // because the fragment may have been detached in the meantime.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (ToolbarContentFragment.this.getActivity() != null) {
                    ToolbarContentFragment.super.showErrorFragment(code, message);
                }
            }
        }, 0L);
    }

    @Override
    protected void showLoadingFragment() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (ToolbarContentFragment.this.getActivity() != null) {
                    ToolbarContentFragment.super.showLoadingFragment();
                }
            }
        }, 0L);
    }

    @Override
    protected void showRedeemFragment() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (ToolbarContentFragment.this.getActivity() != null) {
                    ToolbarContentFragment.super.showRedeemFragment();
                }
            }
        }, 0L);
    }

    @Override
    public View findViewById(int i) {
        // Returns null before onCreateView and after onDestroyView, so lookups then find nothing.
        return this.contentView == null ? null : this.contentView.findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Whatever this call returns is passed back to replaceNotifier after super.onCreate, so the value in
        // place before this fragment's creation is restored.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.contentView == null) {
            // The layout is inflated here only when the superclass returned no view.
            this.contentView = layoutInflater.inflate(R.layout.fragment_content, viewGroup, false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so they are not held after the hierarchy is destroyed.
        this.contentView = null;
        this.toolbar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.viewBinder.notifyViewChanged(this);
    }
}

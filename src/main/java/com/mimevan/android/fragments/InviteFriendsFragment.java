/*
 * Adds view lifecycle handling to the earn-credits screen. It inflates the holder layout, and once
 * the view is created onViewChanged finds the toolbar and calls reloadReferral. showReferral and
 * showError are re-run through UiThreadExecutor and skipped if the view is destroyed or the
 * activity is gone. When INFO logging is enabled for the class tag, loadReferral is timed.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;
import com.mimevan.android.common.model.PromotionInfo;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteFriendsFragment extends EarnFreeCreditsFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier lifecycle = new OnViewChangedNotifier();
    /**
     * Starts true and is reset in onCreateView, so a referral delivered before any view exists, or
     * after onDestroyView, is dropped.
     */
    private volatile boolean viewDetached = true;


    @Override
    protected void reloadReferral() {
        // Without an activity, no reload is attempted.
        if (getActivity() != null) {
            super.reloadReferral();
        }
    }

    @Override
    protected void showReferral(final PromotionInfo referral) {
        // Runs through UiThreadExecutor with an empty id and zero delay; the view check happens
        // when it runs, not when it is queued.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDetached) {
                    InviteFriendsFragment.super.showReferral(referral);
                }
            }
        }, 0L);
    }

    @Override
    protected void showError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    InviteFriendsFragment.super.showError(message);
                }
            }
        }, 0L);
    }

    @Override
    protected void loadReferral() {
        // Logs entry and exit with elapsed time only when loggable. For example, start 1000 and
        // end 1042 log "duration in ms: 42". The finally block logs even if the load throws.
        if (Log.isLoggable(InviteFriendsFragment.class.getSimpleName(), Log.INFO)) {
            Log.i(InviteFriendsFragment.class.getSimpleName(), "Entering [void loadRefData()]");
            long start = System.currentTimeMillis();
            try {
                super.loadReferral();
            } finally {
                long end = System.currentTimeMillis();
                Log.i(InviteFriendsFragment.class.getSimpleName(), String.format("Exiting [void loadRefData()]" + ", " + "duration in ms: %d", end - start));
            }
        }
        else {
            super.loadReferral();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewChanged(HasViews host) {
        toolbar = (android.support.v7.widget.Toolbar) host.findViewById(R.id.toolbar_view);
        setupToolbar();

        reloadReferral();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The notifier swap makes init's listener registration land on this fragment's notifier,
        // then restores the previous one.
        OnViewChangedNotifier previousLifecycle = OnViewChangedNotifier.replaceNotifier(lifecycle);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousLifecycle);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_main_holder, container, false);
        }
        // Set before onViewCreated fires onViewChanged, so a referral loaded from that path can be
        // shown.
        viewDetached = false;
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        rootView = null;
        toolbar = null;

        // remember we have detached from view
        viewDetached = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Triggers onViewChanged, which sets up the toolbar and then calls reloadReferral.
        lifecycle.notifyViewChanged(this);
    }
}

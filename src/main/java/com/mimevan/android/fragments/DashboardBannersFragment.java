/*
 * Concrete banners fragment for the dashboard. It inflates fragment_dashboard_banners when the
 * parent returns no view, binds the toolbar and redraws any promotion kept from before. The last
 * promotion is saved under "mLastPromotion" and restored in onCreate, before the view exists.
 * Promotion handling from the login broadcast is posted to the UI thread after a 100 ms delay, and
 * resetting the first-use flag is posted with a 10000 ms delay. The first-use and welcome-gift
 * checks run only while the fragment is attached to an activity. Several calls are wrapped with
 * entry, exit and duration logging when INFO is loggable for the tag.
 */
package com.mimevan.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;
import com.mimevan.android.common.model.PromotionInfo;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardBannersFragment extends BaseBannersFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

    /**
     * Holds the root view between onCreateView and onDestroyView; it is null outside that span.
     */
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Called while this fragment's notifier is installed, so onViewChanged is registered on it.
     */
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState(savedInstanceState);
    }

    private void restoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A bundle without the key gives null, and showStoredPromotion then draws nothing.
            promotion = (PromotionInfo) savedInstanceState.getParcelable("mLastPromotion");
        }
    }

    public static DashboardBannersFragmentBuilder builder() {
        return new DashboardBannersFragmentBuilder();
    }

    @Override
    protected void checkAndShowPromo(final Intent intent) {
        // Posted to the UI thread with a 100 ms delay, so the base method's view changes happen on
        // that thread. intent is final so the Runnable can capture it.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (Log.isLoggable("DashboardBannersFragmen", Log.INFO)) {
                    Log.i("DashboardBannersFragmen", String.format("Entering [void checkAndShowPromo(intent = %s)]", intent));
                    long startTime = System.currentTimeMillis();
                    try {
                        DashboardBannersFragment.super.checkAndShowPromo(intent);
                    } finally {
                        Log.i("DashboardBannersFragmen",
                                String.format("Exiting [void checkAndShowPromo(Intent)], duration in ms: %d",
                                System.currentTimeMillis() - startTime));
                    }
                } else {
                    DashboardBannersFragment.super.checkAndShowPromo(intent);
                }
            }
        }, 100L);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // toolbar is bound before setupToolbar. showStoredPromotion redraws any restored promotion
        // into the new view.
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        setupToolbar();
        showStoredPromotion();
    }

    @Override
    protected void showFirstUseNotice() {
        // Throws when not on the UI thread; the base class calls this from onResume, which runs on
        // that thread.
        org.androidannotations.api.BackgroundExecutor.checkUiThread();
        if (Log.isLoggable("DashboardBannersFragmen", Log.INFO)) {
            Log.i("DashboardBannersFragmen", "Entering [void showFirstUseNotice()]");
            long startTime = System.currentTimeMillis();
            try {
                // A detached fragment skips the check entirely, leaving versionFirstTime
                // unchanged.
                if (getActivity() != null) {
                    super.showFirstUseNotice();
                }
            } finally {
                Log.i("DashboardBannersFragmen",
                        String.format("Exiting [void showFirstUseNotice()], duration in ms: %d",
                        System.currentTimeMillis() - startTime));
            }
        } else if (getActivity() != null) {
            super.showFirstUseNotice();
        }
    }

    @Override
    protected void showWelcomeGiftIfRequired() {
        if (Log.isLoggable("DashboardBannersFragmen", Log.INFO)) {
            Log.i("DashboardBannersFragmen", "Entering [void showWelcomeGiftIfRequired()]");
            long startTime = System.currentTimeMillis();
            try {
                // Runs from onDeactivated; when no activity is attached, the gift check is skipped
                // and not retried.
                if (getActivity() != null) {
                    super.showWelcomeGiftIfRequired();
                }
            } finally {
                Log.i("DashboardBannersFragmen",
                        String.format("Exiting [void showWelcomeGiftIfRequired()], duration in ms: %d",
                        System.currentTimeMillis() - startTime));
            }
        } else if (getActivity() != null) {
            super.showWelcomeGiftIfRequired();
        }
    }

    @Override
    protected void tryShowCheckCredits() {
        if (Log.isLoggable("DashboardBannersFragmen", Log.INFO)) {
            Log.i("DashboardBannersFragmen", "Entering [void tryShowCheckCredits()]");
            long startTime = System.currentTimeMillis();
            try {
                super.tryShowCheckCredits();
            } finally {
                Log.i("DashboardBannersFragmen",
                        String.format("Exiting [void tryShowCheckCredits()], duration in ms: %d",
                        System.currentTimeMillis() - startTime));
            }
        } else {
            super.tryShowCheckCredits();
        }
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, so onViewChanged must only run from
        // onViewCreated.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    protected void clearFirstUseNotice() {
        // The preference reset is posted to the UI thread 10000 ms later, so versionFirstTime
        // stays true for that span. A welcome-gift check from onDeactivated within that span can
        // still pass the first-use test.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DashboardBannersFragment.super.clearFirstUseNotice();
            }
        }, 10000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier around init and super.onCreate, then puts the previous
        // one back so registrations made elsewhere are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; otherwise the dashboard layout is
        // inflated.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_dashboard_banners, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // toolbar is cleared along with the root view, so no destroyed view stays referenced.
        toolbar = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Parcelled so the last promotion survives recreation; null is stored when none was
        // received.
        outState.putParcelable("mLastPromotion", promotion);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view belongs to the fragment, which binds the toolbar and
        // redraws the promotion.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * Adds no argument setters beyond the inherited ones; build hands over the accumulated bundle.
     */
    public static class DashboardBannersFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<DashboardBannersFragmentBuilder, BaseBannersFragment> {
        public BaseBannersFragment build() {
            DashboardBannersFragment fragment_ = new DashboardBannersFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

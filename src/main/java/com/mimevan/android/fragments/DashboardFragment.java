/*
 * Wraps the favorites screen with timing logs, view binding and UI-thread dispatch. When INFO
 * logging is enabled for the "DashboardFragment" tag, lifecycle and permission calls are logged on
 * entry and exit with their duration in milliseconds. onCreate registers this fragment with its
 * own view notifier. onCreateView keeps the root view, and onViewCreated fires the notifier, so
 * onViewChanged binds the toolbar, grid and frame and then builds the screen. onDestroyView drops
 * every view reference until the next view is created.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;
import com.mimevan.android.widgets.ObservableGridView;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class DashboardFragment extends FavoritesFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

    /**
     * Holds the listener that init registers during onCreate; onViewCreated fires it once per
     * created view.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    /**
     * Set in onCreateView and cleared in onDestroyView; the findViewById override searches only
     * this view.
     */
    private View rootView;

    @Override
    protected void readContactsIfPossible() {
        // The logged path calls the parent once inside try/finally, so the exit line and duration
        // print even if the parent throws; the return keeps it from running the parent a second
        // time.
        if (Log.isLoggable("DashboardFragment", Log.INFO)) {
            Log.i("DashboardFragment", "Entering [void readContactsIfPossible()]");
            final long __start = System.currentTimeMillis();
            try {
                super.readContactsIfPossible();
            } finally {
                Log.i("DashboardFragment", String.format("Exiting [void readContactsIfPossible()], duration in ms: %d", System.currentTimeMillis() - __start));
            }
            return;
        }
        super.readContactsIfPossible();
    }

    @Override
    protected boolean verifyPermissions() {
        if (Log.isLoggable("DashboardFragment", Log.INFO)) {
            Log.i("DashboardFragment", "Entering [boolean verifyPermissions()]");
            final long __start = System.currentTimeMillis();
            // Boxed so the exit log prints null when the parent throws before a result is
            // assigned.
            Boolean __result = null;
            try {
                __result = super.verifyPermissions();
                return __result;
            } finally {
                Log.i("DashboardFragment", String.format("Exiting [boolean verifyPermissions() returning: %s], duration in ms: %d", __result, System.currentTimeMillis() - __start));
            }
        }
        return super.verifyPermissions();
    }

    @Override
    protected void refreshFavorites() {
        // Posts the parent's refresh to the UI thread with no delay, so any caller, including the
        // broadcast receiver, updates the adapter from the main thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DashboardFragment.super.refreshFavorites();
            }
        }

        , 0L);
    }

    @Override
    public View findViewById(final int id) {
        // Returns null before onCreateView and after onDestroyView, so view lookups fail rather
        // than reach a destroyed hierarchy.
        return (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (Log.isLoggable("DashboardFragment", Log.INFO)) {
            Log.i("DashboardFragment", String.format("Entering [void onCreate(savedInstanceState = %s)]", savedInstanceState));
            final long __start = System.currentTimeMillis();
            try {
                // Makes viewInjector the current notifier so init's registration lands on it, then
                // puts the previous one back so later registrations go elsewhere.
                OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
                init(savedInstanceState);
                super.onCreate(savedInstanceState);
                OnViewChangedNotifier.replaceNotifier(previousInjector);
            } finally {
                Log.i("DashboardFragment", String.format("Exiting [void onCreate(Bundle)], duration in ms: %d", System.currentTimeMillis() - __start));
            }
        } else {
            OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
            init(savedInstanceState);
            super.onCreate(savedInstanceState);
            OnViewChangedNotifier.replaceNotifier(previousInjector);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_main_menu only when the parent supplies no view; attachToRoot is false
        // because the fragment manager adds the view to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the destroyed views be collected; onViewChanged binds fresh ones
        // when the view is recreated.
        rootView = null;
        toolbar = null;
        contactsList = null;
        container = null;
    }

    @Override
    public void onPause() {
        if (Log.isLoggable("DashboardFragment", Log.INFO)) {
            Log.i("DashboardFragment", "Entering [void onPause()]");
            final long __start = System.currentTimeMillis();
            try {
                super.onPause();
            } finally {
                Log.i("DashboardFragment", String.format("Exiting [void onPause()], duration in ms: %d", System.currentTimeMillis() - __start));
            }
            return;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (Log.isLoggable("DashboardFragment", Log.INFO)) {
            Log.i("DashboardFragment", "Entering [void onResume()]");
            final long __start = System.currentTimeMillis();
            try {
                super.onResume();
            } finally {
                Log.i("DashboardFragment", String.format("Exiting [void onResume()], duration in ms: %d", System.currentTimeMillis() - __start));
            }
            return;
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the HasViews source, so the lookups in onViewChanged go through
        // rootView.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews view) {
        // The fields must be bound before setupToolbar and initViews run, since initViews uses
        // contactsList and container.
        toolbar = ((Toolbar) view.findViewById(R.id.toolbar_view));
        contactsList = ((ObservableGridView) view.findViewById(R.id.dashboardContactsList));
        container = ((ViewGroup) view.findViewById(R.id.frame));
        setupToolbar();
        initViews();
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
}

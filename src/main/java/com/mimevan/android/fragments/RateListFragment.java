/*
 * Connects PricesFragment to its layout and options menu, and keeps its search and display state
 * across recreation. onCreate registers this fragment with viewBinder and restores state, and
 * onViewCreated then fires onViewChanged to bind the views and run the toolbar, currency and
 * dial-button setup. The menu switches between a prices mode and a call-duration mode. refreshList
 * is moved onto the UI thread, and rebuildAdapter is moved onto a background thread.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.widgets.HtmlTextView;
import com.mimevan.api.PrimaryRate;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RateListFragment extends PricesFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        // setHasOptionsMenu(true) is what makes the framework call onCreateOptionsMenu and
        // onOptionsItemSelected below.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreState(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * On first creation the bundle is null and every field keeps its default. The keys differ from
     * the field names and must stay paired exactly as in onSaveInstanceState, so the two methods
     * change together.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currencyCode = savedInstanceState.getString("mCurrencyCode");
            searchQuery = savedInstanceState.getString("mQueryText");
            pendingQuery = savedInstanceState.getString("mPreviousLongest");
            searchActive = savedInstanceState.getBoolean("mDisplaySearchAsTitle");
            appliedQuery = savedInstanceState.getString("mLoggedSearch");
            // getSerializable returns null when the key is absent, leaving callMode null.
            callMode = (Boolean) savedInstanceState.getSerializable("mShownDuration");
        }
    }

    @Override
    public View findViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    /**
     * Views are assigned first because the three calls at the end use them. validateCurrency, for
     * example, attaches to toolbar and listView.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewHost) {
        this.toolbar = (Toolbar) viewHost.findViewById(R.id.toolbar_view);
        this.listView = (ListView) viewHost.findViewById(R.id.list);
        this.pricesContainer = (ViewGroup) viewHost.findViewById(R.id.prices_header);
        this.callContainer = (ViewGroup) viewHost.findViewById(R.id.duration_header);
        this.currentPriceView = (HtmlTextView) viewHost.findViewById(R.id.current_price_text);
        this.durationView = (TextView) viewHost.findViewById(R.id.duration_text);

        if (this.pricesContainer != null) {
            this.pricesContainer.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    openCurrencySettings();
                }
            });
        }

        if (this.listView != null) {
            this.listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each adapter item must be a PrimaryRate; the cast fails otherwise.
                    // openRateDetails in PricesFragment also reports the rate to the tracker.
                    openRateDetails((PrimaryRate) parent.getAdapter().getItem(position));
                }
            });
        }

        if (this.listView != null) {
            this.listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openRateDetails((PrimaryRate) parent.getAdapter().getItem(position));
                }
            });
        }

        setupToolbar();
        restoreCurrency();
        validateCurrency();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses this fragment's notifier while initialising, then restores the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both menu resources are inflated into the same menu before the items are looked up.
        // findItem returns null for an id that neither resource contains, and the parent's handler
        // runs last.
        inflater.inflate(R.menu.prices_switcher, menu);
        inflater.inflate(R.menu.rates, menu);
        this.callMenuItem = menu.findItem(R.id.menu_call_duration);
        this.pricesMenuItem = menu.findItem(R.id.menu_price);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rate_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        this.rootView = null;
        this.toolbar = null;
        this.listView = null;
        this.pricesContainer = null;
        this.callContainer = null;
        this.currentPriceView = null;
        this.durationView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        // Selecting menu_price runs showPricesMode and returns true. An id this method does not
        // handle goes to the parent, whose result is returned.
        if (id == R.id.menu_price) {
            showPricesMode();
        } else if (id == R.id.menu_call_duration) {
            showCallMode();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Keys and fields mirror restoreState.
        savedInstanceState.putString("mCurrencyCode", currencyCode);
        savedInstanceState.putString("mQueryText", searchQuery);
        savedInstanceState.putString("mPreviousLongest", pendingQuery);
        savedInstanceState.putBoolean("mDisplaySearchAsTitle", searchActive);
        savedInstanceState.putString("mLoggedSearch", appliedQuery);
        // callMode is a boxed Boolean, so it is stored with putSerializable, which can hold null;
        // restoreState reads it back with getSerializable.
        savedInstanceState.putSerializable("mShownDuration", callMode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set at this point, so the view lookups in onViewChanged succeed.
        this.viewBinder.notifyViewChanged(this);
    }

    // Logs entry, exit and duration when INFO logging is enabled
    @Override
    protected void updateHeader() {
        // The parent method runs in both branches. When logging is enabled, its duration is logged
        // from a finally block under the fixed tag "BaseRateListFragment".
        if (Log.isLoggable("BaseRateListFragment", Log.INFO)) {
            Log.i("BaseRateListFragment", ("Entering [void updateHeader()]"));
            long start = System.currentTimeMillis();
            try {
                super.updateHeader();
            } finally {
                Log.i("BaseRateListFragment", String.format("Exiting [void updateHeader()], duration in ms: %d", System.currentTimeMillis() - start));
            }
        } else {
            super.updateHeader();
        }
    }

    // Runs on the UI thread, skipped once the fragment is detached
    @Override
    protected void refreshList() {
        // The inner Runnable reaches the parent implementation through RateListFragment.super and
        // checks getActivity at run time, not when the task is posted.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    RateListFragment.super.refreshList();
                }
            }
        }, 0L);
    }

    // Runs in the background after a 50 ms delay
    @Override
    protected void rebuildAdapter() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 50L, "") {
            @Override
            public void execute() {
                // Any Throwable from the parent's rebuildAdapter is passed to the default uncaught
                // exception handler of the process, together with the worker thread.
                try {
                    RateListFragment.super.rebuildAdapter();
                } catch (Throwable throwable) {
                    Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                    defaultExceptionHandler.uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}

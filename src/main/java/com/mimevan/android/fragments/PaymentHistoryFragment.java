/*
 * Runs the base payment-history flow across threads. The request in loadHistory is made on a
 * background executor, while the success and failure screens are posted to the UI thread and
 * dropped if the fragment has lost its activity. The notifier swapped in during onCreate is fired
 * in onViewCreated, and onViewChanged then finds the toolbar and calls showInitialScreen, which
 * shows the progress fragment and starts the load. When INFO logging is enabled for the tag, each
 * load is wrapped in entry and exit log lines with its duration.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that routes history callbacks through UiThreadExecutor.runTask and times the history request.
 */
public final class PaymentHistoryFragment extends AccountPaymentHistoryBaseFragment
        implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    /**
     * Holds the inflated view between onCreateView and onDestroyView; findViewById depends on it.
     */
    private View rootView;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    protected void showErrorScreen(final int errorId, final String error) {
        // Posting with zero delay means the fragment transaction runs on the UI thread whichever
        // thread delivered the failure.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                // Do nothing in case the activity is destroyed
                if (getActivity() != null)
                {
                    PaymentHistoryFragment.super.showErrorScreen(errorId, error);
                }
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews source) {
        toolbar = (Toolbar) source.findViewById(R.id.toolbar_view);
        setupToolbar();
        // The load starts only after the view exists, so the progress screen goes into the content
        // container of this fragment's inflated layout.
        showInitialScreen();
    }

    @Override
    protected void loadHistory() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // With logging off the base load runs untimed; otherwise the same call is
                    // bracketed by log lines.
                    if (!Log.isLoggable("PaymentHistoryFragment", Log.INFO)) {
                        PaymentHistoryFragment.super.loadHistory();
                        return;
                    }
                    Log.i("PaymentHistoryFragment", String.format("Entering [%s]", new Object[]{"void loadData()"}));
                    // The finally block subtracts this start time, so a call entered at 1000 ms
                    // and left at 1012 ms logs 12, even when it throws.
                    long start = System.currentTimeMillis();
                    try {
                        PaymentHistoryFragment.super.loadHistory();
                    } finally {
                        Log.i("PaymentHistoryFragment", String.format("Exiting [%s], duration in ms: %d", new Object[]{"void loadData()", Long.valueOf(System.currentTimeMillis() - start)}));
                    }
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught-exception handler, so a
                    // background failure is reported as if it escaped the thread rather than
                    // vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }


    @Override
    protected void showHistoryList() {
        // Same UI-thread hop and activity check as the error screen.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                // Do nothing in case the activity is destroyed
                if (getActivity() != null)
                {
                    PaymentHistoryFragment.super.showHistoryList();
                }
            }
        }, 0L);
    }

    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Used when the parent provides no view; the toolbar and the content container are then
        // looked up inside this layout.
        if (rootView == null) rootView = inflater.inflate(R.layout.fragment_content, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // The toolbar is cleared along with the root view so the destroyed toolbar is not held.
        toolbar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }
}

/*
 * Moves the PointsActivityFragment history load off the UI thread and posts the results back.
 * onViewChanged binds the toolbar and calls showPointsHome, which shows progress and then calls
 * loadPointsData. That override runs the base load as an AndroidAnnotations BackgroundExecutor
 * task. The showError and showHistoryList overrides post their base versions to the UI thread and
 * skip them if the fragment has lost its activity. The view lifecycle uses the same notifier
 * pattern as the other fragments here, with fragment_content as the fallback layout.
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

public final class PointsHistoryFragment2 extends PointsActivityFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    private static final String TAG = "PointsHistoryFragment";

    @Override
    protected void showError(final int code, final String message) {
        // Posting with zero delay keeps the fragment transaction on the UI thread, whatever thread
        // the failure callback runs on.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable(){
            @Override
            public void run() {
                // Skipped once the fragment is detached, because the child fragment manager cannot
                // commit there.
                if (getActivity() != null) {
                    PointsHistoryFragment2.super.showError(code, message);
                }
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        setupToolbar();
        // The toolbar is set up before the progress fragment is shown and the load starts.
        showPointsHome();
    }
    
    @Override
    protected void loadPointsData() {
        // The task runs on the background executor with no delay; only the base load runs inside
        // it.
        org.androidannotations.api.BackgroundExecutor.Task task = new org.androidannotations.api.BackgroundExecutor.Task("", 0L, ""){
            @Override
            public void execute() {
                try {
                    boolean loggable = Log.isLoggable(TAG, Log.INFO);
                    if (loggable) {
                        Log.i(TAG, "Entering [void loadData()]");
                        long start = System.currentTimeMillis();
                        try {

                            PointsHistoryFragment2.super.loadPointsData();
                        } finally {
                            long duration = System.currentTimeMillis() - start;
                            Log.i(TAG, String.format("Exiting [void loadData()], duration in ms: %d", duration));
                        }
                    } else {

                        PointsHistoryFragment2.super.loadPointsData();
                    }
                } catch (Throwable e) {
                    // Any throwable from the load, errors included, goes to the thread's default
                    // uncaught-exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        };
        org.androidannotations.api.BackgroundExecutor.execute(task);
    }
    
    @Override
    protected void showHistoryList() {
        // Same UI-thread posting and attachment check as showError, for the success path.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable(){
            @Override
            public void run() {
                if (getActivity() != null) {
                    PointsHistoryFragment2.super.showHistoryList();
                }
            }
        }, 0L);
    }
    
    private View rootView;
    
    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap ensures that the registration in inject goes to this fragment's own
        // notifier, and the previous one is restored afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Fallback layout used when the base class returns no view.
            rootView = inflater.inflate(R.layout.fragment_content, container, false);
        }
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    
            // The toolbar is the only view this fragment binds, so it is the only field cleared
            // here.
            toolbar = null;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }
    
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    
    // Registers this fragment to be notified once its views are available
    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
}

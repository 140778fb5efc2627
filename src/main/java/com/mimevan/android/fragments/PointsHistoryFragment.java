/*
 * Adds to PointsHistoryListFragment a findViewById backed by the root view, a notifier hookup and
 * a builder. The builder creates the instance, attaches its argument bundle and returns it typed
 * as the list fragment, which is how the payment-history screen inserts the list. The view itself
 * comes entirely from the parent's onCreateView.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment to display payment history data in a list
 */
public final class PointsHistoryFragment extends PointsHistoryListFragment
        implements org.androidannotations.api.view.HasViews {
    private View rootView;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Empty, so swapping the notifier in onCreate registers no listener and notifyViewChanged has
     * nothing to call.
     */
    private void initInjection(Bundle savedInstanceState) {
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // There is no fallback layout; a null view from the parent is returned as is.
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, PointsHistoryListFragment> {
        /**
         * args is the bundle collected by FragmentBuilder; each build call yields a new fragment
         * carrying those arguments.
         */
        public PointsHistoryListFragment build() {
            PointsHistoryFragment fragment = new PointsHistoryFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}

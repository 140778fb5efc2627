package com.mimevan.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.a.a.c.c;

/**
 * Fragment to display payment history data in a list
 */
public final class PointsHistoryFragment extends PointsHistoryListFragment
        implements org.a.a.c.a_2 {
    private View rootView;

    private final c injector = new c();

    /**
     * Nothing to prepare before super.onCreate.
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
        c oldInjector = c.a(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(oldInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No fallback layout: the parent always inflates one.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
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
        // Runs after the view exists, so findViewById can resolve it.
        injector.a(this);
    }

    /**
     * Gives callers the concrete class typed as PointsHistoryListFragment.
     */
    public static class Builder extends org.a.a.a.c<Builder, PointsHistoryListFragment> {
        public PointsHistoryListFragment a() {
            PointsHistoryFragment fragment = new PointsHistoryFragment();
            // The Builder's stored arguments become the fragment's arguments.
            fragment.setArguments(a);
            return fragment;
        }
    }
}

/*
 * Concrete RedeemPointsFragment that binds the toolbar once its view exists and is created through
 * the nested builder, as HelloPointsFragment does with newBuilder().build(). onCreate installs
 * this instance's notifier and registers the instance on it, onViewCreated fires it, and
 * onViewChanged finds R.id.toolbar_view and calls setupToolbar. Unlike
 * RecordedCallsRecycleFragment, onCreateView has no fallback layout and relies entirely on the
 * parent returning the view.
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

public final class RedeemPointsToolbarFragment extends
        RedeemPointsFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    private View rootView;

    /**
     * Registers with the notifier that onCreate has just installed, so it must stay between the
     * two replaceNotifier calls.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
    
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews host) {
        // Looked up through this instance's findViewById, which searches the stored root view.
        toolbar = (Toolbar) host.findViewById(R.id.toolbar_view);
        
        setupToolbar();
    }

    @Override
    public View findViewById(int id) {
        final View view = rootView;
        // Returns null before onCreateView and after onDestroyView, when no root is stored.
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by replaceNotifier(binder) is passed back to replaceNotifier after super.onCreate, so keep
        // the calls in this order.
        final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and toolbar after the parent's teardown so neither keeps the destroyed
        // views.
        rootView = null;
        
        toolbar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binder.notifyViewChanged(this);
    }
    
    public static RedeemPointsToolbarFragmentBuilder newBuilder() {
        return new RedeemPointsToolbarFragmentBuilder();
    }
    
    public static class RedeemPointsToolbarFragmentBuilder
        extends org.androidannotations.api.builder.FragmentBuilder<RedeemPointsToolbarFragmentBuilder, RedeemPointsFragment> {
        
        public RedeemPointsFragment build() {
            // The concrete fragment is returned under the RedeemPointsFragment type, carrying the
            // builder's argument bundle.
            RedeemPointsToolbarFragment fragment = new RedeemPointsToolbarFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
        
}

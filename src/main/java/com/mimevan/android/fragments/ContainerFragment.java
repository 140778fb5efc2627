/*
 * Wraps RateUsDialogFragment so that the view it inflates is kept and can be looked up through
 * findViewById, and so that view-changed listeners registered while this instance is created are
 * notified once that view exists. onCreate installs this instance's own notifier around the
 * parent's creation, onCreateView stores the root, onViewCreated fires the notifier, and
 * onDestroyView drops the root. Instances are made through the nested builder, which attaches the
 * builder's argument bundle.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContainerFragment extends RateUsDialogFragment implements org.androidannotations.api.view.HasViews {

    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
    private View rootView;

    public static ContainerFragmentBuilder newBuilder() {
        return new ContainerFragmentBuilder();
    }

    /**
     * Empty, so the Bundle passed in from onCreate is not read into any field.
     */
    private void bindArguments(Bundle source) {

    }

    @Override
    public View findViewById(int id) {
        // Read into a local and null-checked because rootView is null before onCreateView and
        // after onDestroyView; lookups in those windows return null instead of throwing.
        final View view = rootView;
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by replaceNotifier(binder) is handed back to replaceNotifier once super.onCreate has run, so
        // keep bindArguments and the super call between the two.
        final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        bindArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the parent's teardown so findViewById stops reaching into a destroyed
        // hierarchy.
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired only after super.onViewCreated, so listeners that registered during onCreate see
        // the finished view through findViewById.
        binder.notifyViewChanged(this);
    }

    public static class ContainerFragmentBuilder
        extends org.androidannotations.api.builder.FragmentBuilder<ContainerFragmentBuilder, RateUsDialogFragment> {
        
        public RateUsDialogFragment build() {
            // The concrete ContainerFragment is handed back under the RateUsDialogFragment type
            // named in the builder's generic parameters.
            ContainerFragment fragment = new ContainerFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}

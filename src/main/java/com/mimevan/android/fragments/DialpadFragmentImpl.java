/*
 * Concrete dialpad. The builder creates it with arguments, and onCreateView inflates
 * fragment_call_dialpad. onViewCreated fires the notifier, so onViewChanged binds the toolbar and
 * number field and then calls setupToolbar and setupViews. onDestroyView clears those references.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;
import com.mimevan.android.views.PhoneNumberEditText;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Dialpad with view binding and a builder
 */
public final class DialpadFragmentImpl extends DialpadFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

    /**
     * Builder for the {@link DialpadFragment} class.
     */
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, DialpadFragment> {

        @Override
        public DialpadFragment build() {
            // The builder's args become the fragment arguments.
            DialpadFragmentImpl fragment = new DialpadFragmentImpl();
            fragment.setArguments(args);
            return fragment;
        }
    }

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private View rootView;

    /**
     * Registers this fragment for view change notifications.
     *
     * @param savedInstanceState
     *            Bundle containing saved state.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate sets to lifecycleHelper
        // around this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Creates a builder for the {@link DialpadFragment} class.
     *
     * @return The builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews view) {
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar_view);
        this.input = (PhoneNumberEditText) view.findViewById(R.id.etNumber);
        setupToolbar();
        // input is bound above first because setupViews uses it without a null check.
        setupViews();
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back to replaceNotifier after super.onCreate. init_ and
        // super.onCreate must stay between the two calls.
        OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to fragment_call_dialpad when the superclass supplies no view.
            rootView = inflater.inflate(R.layout.fragment_call_dialpad, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references are cleared when the view is torn down, and the next onViewChanged binds
        // them again.
        rootView = null;
        this.toolbar = null;
        this.input = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls back onViewChanged, which binds the views and sets up the dialpad.
        lifecycleHelper.notifyViewChanged(this);
    }
}

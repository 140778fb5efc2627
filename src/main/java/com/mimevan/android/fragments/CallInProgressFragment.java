/*
 * Keypad screen whose Builder stores a "callInProgress" flag in the arguments, which onCreate
 * reads into hasPoundKey. Once the view exists, onViewChanged finds the toolbar, sets it up, and
 * calls setupViews. onCreate installs this fragment's notifier around super.onCreate so the
 * listener registration lands there. onViewCreated then fires onViewChanged with this fragment as
 * host.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CallInProgressFragment extends KeypadFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier lifecycle = new OnViewChangedNotifier();

    public static Builder builder() {
        return new Builder();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // If the arguments are null or lack the key, hasPoundKey keeps its inherited value.
        if (arguments != null && arguments.containsKey("callInProgress")) {
            hasPoundKey = (Boolean) arguments.getSerializable("callInProgress");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View findViewById(int id) {
        // Returns null between onDestroyView and the next onCreateView.
        return rootView == null ? null : rootView.findViewById(id);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewChanged(HasViews host) {
        toolbar = (android.support.v7.widget.Toolbar) host.findViewById(R.id.toolbar_view);
        setupToolbar();

        setupViews();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The fragment's own notifier is swapped in so registerOnViewChangedListener in init
        // registers on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousLifecycle = OnViewChangedNotifier.replaceNotifier(lifecycle);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousLifecycle);
    }
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The parent's view is used when it returns one; otherwise the keypad layout is inflated
        // here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_keypad, container, false);
        }
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so no stale views are held after the view is destroyed.
        rootView = null;
        toolbar = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Calls onViewChanged with this fragment as host, so lookups go through rootView above.
        lifecycle.notifyViewChanged(this);
    }

    public static class Builder extends FragmentBuilder<Builder, KeypadFragment> {

        /**
         * Returns a CallInProgressFragment, typed as KeypadFragment, with the collected arguments.
         */
        public KeypadFragment build() {
            CallInProgressFragment fragment = new CallInProgressFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setCallInProgress(Boolean callInProgress) {
            // Stored as Serializable; readArguments casts it back to Boolean.
            args.putSerializable("callInProgress", callInProgress);
            return this;
        }
    }
}

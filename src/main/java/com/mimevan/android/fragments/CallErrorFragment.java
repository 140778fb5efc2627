/*
 * Concrete error screen. A builder passes the phone number, error code, message and call rate as
 * fragment arguments, and onCreate reads them into the base class fields and then overwrites them
 * with any saved state. Once the view exists, onViewCreated fires the notifier, which calls
 * onViewChanged to bind the views, hook up the close button and call populateViews.
 * onSaveInstanceState writes the same four values so a recreated fragment shows the same error.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Contains error message
 */
public final class CallErrorFragment extends CallErrorBase implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

    /**
     * Builder for the {@link CallErrorFragment} class.
     */
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, CallErrorBase> {

        @Override
        public CallErrorBase build() {
            // The builder's args become the fragment arguments, which readArguments picks up in
            // onCreate.
            CallErrorFragment fragment = new CallErrorFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private View rootView4;

    /**
     * Registers for view changes, reads the arguments and restores the saved state.
     *
     * @param savedInstanceState
     *            Bundle containing saved state.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first and saved state second, so after recreation the saved values
        // win. Example: if the arguments hold 404 and the saved bundle holds 500, the error shown
        // is 500.
        readArguments();
        restoreState(savedInstanceState);

    }

    /**
     * Restores the values saved in {@link #onSaveInstanceState(Bundle)}
     */
    private void restoreState(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            // These keys match those written in onSaveInstanceState and differ from the argument
            // keys read in readArguments.
            this.phoneNumber = savedInstanceState.getString("mPhoneNumber");
            errorCode = savedInstanceState.getInt("mErrorCode");
            errorMessage = savedInstanceState.getString("mErrorMessage");
            callRate = savedInstanceState.getFloat("mCallRatePerMinute");
        }
    }

    /**
     * Creates a builder for the {@link CallErrorFragment} class.
     *
     * @return The builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Reads phone number, error and call rate from the fragment arguments
     */
    private void readArguments() {
        Bundle args = getArguments();

        if (args != null) {
            // Each value is taken only when its key is present, so a missing key keeps the field
            // default (errorCode -1, callRate 0, strings null).
            if (args.containsKey("number")) {
                this.phoneNumber = args.getString("number");
            }
            if (args.containsKey("call_state_error_id")) {
                errorCode = args.getInt("call_state_error_id");
            }
            if (args.containsKey("call_state_error_message")) {
                errorMessage = args.getString("call_state_error_message");

            }
            if (args.containsKey("callRate")) {
                callRate = args.getFloat("callRate");
            }
        }
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews view) {
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar_view);
        this.errorMessageView = (TextView) view.findViewById(R.id.error_message);
        this.contactNameView = (TextView) view.findViewById(R.id.contact_name);
        this.rootView = (ViewGroup) view.findViewById(R.id.root);
        View closeButton = view.findViewById(R.id.close);
        // The close button is optional in the layout; when present it calls dismiss, which acts as
        // a back press.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    dismiss();
                }
            });
        }

        // The views are bound first because setupToolbar and populateViews read them, and
        // populateViews needs errorMessageView and contactNameView non-null.
        setupToolbar();
        populateViews();
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so views can only be bound in
        // between.
        return rootView4 == null ? null : rootView4.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back to replaceNotifier after super.onCreate. Keep init_,
        // which also reads arguments and state, between the two calls.
        OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView4 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView4 == null) {
            // Falls back to call_error_layout when the superclass supplies no view.
            rootView4 = inflater.inflate(R.layout.call_error_layout, container, false);
        }
        return rootView4;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the views be collected while the fragment object lives
        // on, for example in the back stack.
        rootView4 = null;
        this.toolbar = null;
        this.errorMessageView = null;
        this.contactNameView = null;
        this.rootView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mPhoneNumber", this.phoneNumber);
        outState.putInt("mErrorCode", errorCode);
        outState.putString("mErrorMessage", errorMessage);
        outState.putFloat("mCallRatePerMinute", callRate);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls back onViewChanged on this fragment, the listener that init_ registered.
        lifecycleHelper.notifyViewChanged(this);
    }
}

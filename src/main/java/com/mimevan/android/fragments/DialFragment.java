/*
 * Binds the dialer layout to the fields of BaseDialFragment and adds timed entry and exit logging
 * around the keypad methods. onCreate installs this fragment's own view-changed notifier while
 * init_ registers the fragment and reads the "number" argument. onCreateView supplies the
 * fragment_dial layout. onViewCreated then fires onViewChanged, which looks up the views, wires
 * the contact picker button and calls setupToolbar and setupViews. onDestroyView drops the view
 * references so they don't outlive the view.
 */
package com.mimevan.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;
import com.mimevan.android.views.PhoneNumberEditText;
import com.mimevan.android.views.SubscriptionView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialFragment extends BaseDialFragment implements HasViews, OnViewChangedListener {
    /**
     * Inflated view; it is null before onCreateView and after onDestroyView, and findViewById
     * searches inside it.
     */
    private View rootView;
    /**
     * Collects this fragment's view-changed listeners; onViewCreated fires it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readNumberArgument();
    }

    private void readNumberArgument() {
        Bundle bundle = getArguments();
        // Reads the number only when the key is present; BaseDialFragment.setupViews later applies
        // it to the field.
        if (bundle != null && bundle.containsKey("number")) {
            number = bundle.getString("number");
        }
    }

    @Override
    protected void displayFragment(Intent intent) {
        // When INFO logging is enabled for the tag, the call is timed and logged on entry and
        // exit, and the finally block logs the exit even if the super call throws; otherwise the
        // super call runs without logging.
        if (Log.isLoggable("DialFragment", Log.INFO)) {
            Log.i("DialFragment", String.format("Entering [void displayFragment(intent = %s)]", new Object[] { intent }));
            long startTime = System.currentTimeMillis();
            try {
                super.displayFragment(intent);
                return;
            } finally {
                Log.i("DialFragment", String.format("Exiting [void displayFragment(Intent)], duration in ms: %d", new Object[] { Long.valueOf(System.currentTimeMillis() - startTime) }));
            }
        }
        super.displayFragment(intent);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once the view exists; numberInput, callValuesView and phoneNumberLayout are
        // assigned here because setupViews reads them.
        this.toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar_view));
        this.numberInput = ((PhoneNumberEditText) hasViews.findViewById(R.id.etNumber));
        this.callValuesView = ((SubscriptionView) hasViews.findViewById(R.id.phone_values));
        this.phoneNumberLayout = hasViews.findViewById(R.id.phone_number_layout);
        View pickContactView = hasViews.findViewById(R.id.pick_contact);
        // The contact picker button is optional in the layout; without it no picker is wired.
        if (pickContactView != null) {
            pickContactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialFragment.this.showContactDialog();
                }
            });
        }
        setupToolbar();
        setupViews();
    }

    @Override
    public void hideDialpad(boolean animate) {
        // Same timed logging as displayFragment, with the animate flag in the entry line.
        if (Log.isLoggable("DialFragment", Log.INFO)) {
            Log.i("DialFragment", String.format("Entering [void hideDialpadFragment(animate = %s)]", new Object[] { Boolean.valueOf(animate) }));
            long startTime = System.currentTimeMillis();
            try {
                super.hideDialpad(animate);
                return;
            } finally {
                Log.i("DialFragment", String.format("Exiting [void hideDialpadFragment(boolean)], duration in ms: %d", new Object[] { Long.valueOf(System.currentTimeMillis() - startTime) }));
            }
        }
        super.hideDialpad(animate);
    }

    @Override
    protected void showDialpad(boolean animate) {
        // Same timed logging, with the animate flag in the entry line.
        if (Log.isLoggable("DialFragment", Log.INFO)) {
            Log.i("DialFragment", String.format("Entering [void showDialpadFragment(animate = %s)]", new Object[] { Boolean.valueOf(animate) }));
            long startTime = System.currentTimeMillis();
            try {
                super.showDialpad(animate);
                return;
            } finally {
                Log.i("DialFragment", String.format("Exiting [void showDialpadFragment(boolean)], duration in ms: %d", new Object[] { Long.valueOf(System.currentTimeMillis() - startTime) }));
            }
        }
        super.showDialpad(animate);
    }

    @Override
    protected void commitHideDialpad() {
        // Same timed logging, without arguments.
        if (Log.isLoggable("DialFragment", Log.INFO)) {
            Log.i("DialFragment", "Entering [void commitDialpadFragmentHide()]");
            long startTime = System.currentTimeMillis();
            try {
                super.commitHideDialpad();
                return;
            } finally {
                Log.i("DialFragment", String.format("Exiting [void commitDialpadFragmentHide()], duration in ms: %d", new Object[] { Long.valueOf(System.currentTimeMillis() - startTime) }));
            }
        }
        super.commitHideDialpad();
    }

    @Override
    public void onDialpadShown() {
        // Same timed logging, without arguments.
        if (Log.isLoggable("DialFragment", Log.INFO)) {
            Log.i("DialFragment", "Entering [void onDialpadShown()]");
            long startTime = System.currentTimeMillis();
            try {
                super.onDialpadShown();
                return;
            } finally {
                Log.i("DialFragment", String.format("Exiting [void onDialpadShown()], duration in ms: %d", new Object[] { Long.valueOf(System.currentTimeMillis() - startTime) }));
            }
        }
        super.onDialpadShown();
    }

    @Override
    public View findViewById(int id) {
        // Returns null while no view exists, such as before onCreateView or after onDestroyView.
        if (this.rootView == null) {
            return null;
        }
        return this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so the registration in init_ lands on this fragment's
        // injector. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = contentView;
        // Inflates fragment_dial only when the superclass supplies no view.
        if (contentView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_dial, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.toolbar = null;
        this.numberInput = null;
        this.callValuesView = null;
        this.phoneNumberLayout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that the view exists, so views are bound and setupViews runs
        // after BaseDialFragment.onViewCreated has added the keypad.
        this.injector.notifyViewChanged(this);
    }
}

/*
 * Concrete account summary list built on AccountSummaryBaseFragment. onCreate installs the
 * fragment's own OnViewChangedNotifier while init_ registers the fragment and reads the accent
 * color, then restores the previous notifier. onCreateView keeps the root view, inflating the
 * recycle layout when the superclass returns none, and onViewCreated fires the notifier.
 * onViewChanged then binds the toolbar and recycler view, sets up the toolbar and fills the list
 * through populateItems. The handler overrides delegate to the base class, and onDestroyView
 * releases the bound views.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

// Each navigation handler is wrapped with entry/exit timing logs when INFO logging is enabled.
public final class AccountSummaryListFragment extends AccountSummaryBaseFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    /**
     * Private notifier; onViewCreated fires it, so listeners registered during onCreate receive
     * onViewChanged.
     */
    private final OnViewChangedNotifier presenter = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs from onCreate, after the fragment is attached, so getActivity supplies the Context
        // for the color lookup.
        this.accentColor = ContextCompat.getColor(getActivity(), R.color.colorAccent);
    }

    /**
     * Returns a builder that creates this class but types the result as
     * AccountSummaryBaseFragment.
     */
    public static AccountSummaryListBuilder builder() {
        return new AccountSummaryListBuilder();
    }

    @Override
    public void onViewChanged(HasViews rootView) {
        // recyclerView has to be bound before populateItems, which uses it directly, so the
        // binding comes first.
        this.toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_view);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        setupToolbar();
        // Runs on each view creation, so a recreated view gets a new layout manager, adapter and
        // rows.
        populateItems();
    }

    @Override
    protected void onPaymentMethodsClicked() {
        // The tag is cut to 23 characters, the longest tag isLoggable accepts on older Android
        // releases; a longer tag would make it throw there.
        if (Log.isLoggable("AccountSummaryListFragm", Log.INFO)) {
            Log.i("AccountSummaryListFragm", "Entering [void onPaymentMethodsClicked()]");
            // startNanos holds System.currentTimeMillis(), so the difference logged below is in
            // milliseconds.
            long startNanos = System.currentTimeMillis();
            try {
                super.onPaymentMethodsClicked();
            } finally {
                // For example, a start of 1000 and an end of 1042 logs "duration in ms: 42".
                Log.i("AccountSummaryListFragm", String.format("Exiting [void onPaymentMethodsClicked()], duration in ms: %d", new Object[]{Long.valueOf(System.currentTimeMillis() - startNanos)}));
            }
        } else {
            // With INFO disabled, no time is read and the base handler runs directly.
            super.onPaymentMethodsClicked();
        }
    }

    @Override
    protected void onAutorechargeClicked() {
        // Same timing wrapper as onPaymentMethodsClicked; only the method name in the log text
        // differs.
        if (Log.isLoggable("AccountSummaryListFragm", Log.INFO)) {
            Log.i("AccountSummaryListFragm", "Entering [void onAutorechargeClicked()]");
            long startNanos = System.currentTimeMillis();
            try {
                super.onAutorechargeClicked();
            } finally {
                Log.i("AccountSummaryListFragm", String.format("Exiting [void onAutorechargeClicked()], duration in ms: %d", new Object[]{Long.valueOf(System.currentTimeMillis() - startNanos)}));
            }
        } else {
            super.onAutorechargeClicked();
        }
    }

    @Override
    protected void onContactUsClicked() {
        if (Log.isLoggable("AccountSummaryListFragm", Log.INFO)) {
            Log.i("AccountSummaryListFragm", "Entering [void onContactUsClicked()]");
            long startNanos = System.currentTimeMillis();
            try {
                super.onContactUsClicked();
            } finally {
                Log.i("AccountSummaryListFragm", String.format("Exiting [void onContactUsClicked()], duration in ms: %d", new Object[]{Long.valueOf(System.currentTimeMillis() - startNanos)}));
            }
        } else {
            super.onContactUsClicked();
        }
    }

    @Override
    protected void onProfileClicked() {
        if (Log.isLoggable("AccountSummaryListFragm", Log.INFO)) {
            Log.i("AccountSummaryListFragm", "Entering [void onProfileClicked()]");
            long startNanos = System.currentTimeMillis();
            try {
                super.onProfileClicked();
            } finally {
                Log.i("AccountSummaryListFragm", String.format("Exiting [void onProfileClicked()], duration in ms: %d", new Object[]{Long.valueOf(System.currentTimeMillis() - startNanos)}));
            }
        } else {
            super.onProfileClicked();
        }
    }

    @Override
    protected void updateCallerIdStatus() {
        // The base version is empty, so when enabled this logs only entry, exit and a near-zero
        // duration.
        if (Log.isLoggable("AccountSummaryListFragm", Log.INFO)) {
            Log.i("AccountSummaryListFragm", "Entering [void updateCallerIdStatus()]");
            long startNanos = System.currentTimeMillis();
            try {
                super.updateCallerIdStatus();
            } finally {
                Log.i("AccountSummaryListFragm", String.format("Exiting [void updateCallerIdStatus()], duration in ms: %d", new Object[]{Long.valueOf(System.currentTimeMillis() - startNanos)}));
            }
        } else {
            super.updateCallerIdStatus();
        }
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no root is kept, that is before onCreateView or after onDestroyView.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    protected void startBalanceListening() {
        // Called from the base onResume, so with INFO enabled each resume logs the timed start of
        // the balance monitor.
        if (Log.isLoggable("AccountSummaryListFragm", Log.INFO)) {
            Log.i("AccountSummaryListFragm", "Entering [void startBalanceListening()]");
            long startNanos = System.currentTimeMillis();
            try {
                super.startBalanceListening();
            } finally {
                Log.i("AccountSummaryListFragm", String.format("Exiting [void startBalanceListening()], duration in ms: %d", new Object[]{Long.valueOf(System.currentTimeMillis() - startNanos)}));
            }
        } else {
            super.startBalanceListening();
        }
    }

    @Override
    protected void stopBalanceListening() {
        // Called from the base onPause before the receiver is unregistered; the timing covers only
        // the monitor stop.
        if (Log.isLoggable("AccountSummaryListFragm", Log.INFO)) {
            Log.i("AccountSummaryListFragm", "Entering [void stopBalanceListening()]");
            long startNanos = System.currentTimeMillis();
            try {
                super.stopBalanceListening();
            } finally {
                Log.i("AccountSummaryListFragm", String.format("Exiting [void stopBalanceListening()], duration in ms: %d", new Object[]{Long.valueOf(System.currentTimeMillis() - startNanos)}));
            }
        } else {
            super.stopBalanceListening();
        }
    }

    @Override
    protected void onRecorderCallsClicked() {
        // The base handler does nothing when the fragment is detached, but the entry and exit
        // lines are still logged.
        if (Log.isLoggable("AccountSummaryListFragm", Log.INFO)) {
            Log.i("AccountSummaryListFragm", "Entering [void onRecorderCallsClicked()]");
            long startNanos = System.currentTimeMillis();
            try {
                super.onRecorderCallsClicked();
            } finally {
                Log.i("AccountSummaryListFragm", String.format("Exiting [void onRecorderCallsClicked()], duration in ms: %d", new Object[]{Long.valueOf(System.currentTimeMillis() - startNanos)}));
            }
        } else {
            super.onRecorderCallsClicked();
        }
    }

    @Override
    protected void onCallerIdClicked() {
        // Same as above: when detached, the base handler does nothing, yet the timing lines still
        // appear.
        if (Log.isLoggable("AccountSummaryListFragm", Log.INFO)) {
            Log.i("AccountSummaryListFragm", "Entering [void onCallerIdClicked()]");
            long startNanos = System.currentTimeMillis();
            try {
                super.onCallerIdClicked();
            } finally {
                Log.i("AccountSummaryListFragm", String.format("Exiting [void onCallerIdClicked()], duration in ms: %d", new Object[]{Long.valueOf(System.currentTimeMillis() - startNanos)}));
            }
        } else {
            super.onCallerIdClicked();
        }
    }

    @Override
    protected void onTransferClicked() {
        // The timed span covers both the transfer screen start request and the tracking call that
        // follows it.
        if (Log.isLoggable("AccountSummaryListFragm", Log.INFO)) {
            Log.i("AccountSummaryListFragm", "Entering [void onTransferClicked()]");
            long startNanos = System.currentTimeMillis();
            try {
                super.onTransferClicked();
            } finally {
                Log.i("AccountSummaryListFragm", String.format("Exiting [void onTransferClicked()], duration in ms: %d", new Object[]{Long.valueOf(System.currentTimeMillis() - startNanos)}));
            }
        } else {
            super.onTransferClicked();
        }
    }

    @Override
    protected void onActivityClicked() {
        // Timing covers only the start request for the activity screen, not the loading of the
        // hosted fragment.
        if (Log.isLoggable("AccountSummaryListFragm", Log.INFO)) {
            Log.i("AccountSummaryListFragm", "Entering [void onActivityClicked()]");
            long startNanos = System.currentTimeMillis();
            try {
                super.onActivityClicked();
            } finally {
                Log.i("AccountSummaryListFragm", String.format("Exiting [void onActivityClicked()], duration in ms: %d", new Object[]{Long.valueOf(System.currentTimeMillis() - startNanos)}));
            }
        } else {
            super.onActivityClicked();
        }
    }

    @Override
    protected void onAboutClicked() {
        // Wraps the about handler, which uses the host activity as the intent context.
        if (Log.isLoggable("AccountSummaryListFragm", Log.INFO)) {
            Log.i("AccountSummaryListFragm", "Entering [void onAboutClicked()]");
            long startNanos = System.currentTimeMillis();
            try {
                super.onAboutClicked();
            } finally {
                Log.i("AccountSummaryListFragm", String.format("Exiting [void onAboutClicked()], duration in ms: %d", new Object[]{Long.valueOf(System.currentTimeMillis() - startNanos)}));
            }
        } else {
            super.onAboutClicked();
        }
    }

    @Override
    protected void onSettingsClicked() {
        // Wraps the settings handler; the duration measures only the intent build and start call.
        if (Log.isLoggable("AccountSummaryListFragm", Log.INFO)) {
            Log.i("AccountSummaryListFragm", "Entering [void onSettingsClicked()]");
            long startNanos = System.currentTimeMillis();
            try {
                super.onSettingsClicked();
            } finally {
                Log.i("AccountSummaryListFragm", String.format("Exiting [void onSettingsClicked()], duration in ms: %d", new Object[]{Long.valueOf(System.currentTimeMillis() - startNanos)}));
            }
        } else {
            super.onSettingsClicked();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same swap-and-restore of the notifier as in other annotated fragments, so the
        // registration in init_ targets presenter.
        OnViewChangedNotifier previousPresenter = OnViewChangedNotifier.replaceNotifier(this.presenter);
        init_(savedInstanceState);
        // super.onCreate also runs while presenter is still the current notifier.
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations by other code out of this
        // fragment's presenter.
        OnViewChangedNotifier.replaceNotifier(previousPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // fragment_recycle is inflated only when the superclass provides no view.
            this.rootView = inflater.inflate(R.layout.fragment_recycle, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.toolbar = null;
        // accentColor is left as is, since it is a plain int set in onCreate and holds no view
        // reference.
        this.recyclerView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and populates the list.
        this.presenter.notifyViewChanged(this);
    }

    public static class AccountSummaryListBuilder extends FragmentBuilder<AccountSummaryListBuilder, AccountSummaryBaseFragment> {
        public AccountSummaryBaseFragment build() {
            // The builder's collected arguments become the fragment's arguments before it is
            // returned.
            AccountSummaryListFragment fragment = new AccountSummaryListFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}

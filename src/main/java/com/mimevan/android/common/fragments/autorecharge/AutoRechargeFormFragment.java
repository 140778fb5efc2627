/*
 * The concrete auto-recharge form. At create it reads the wrapped info from its arguments and
 * turns on the options menu. It inflates pm_fragment_autorecharge_form, then binds views and
 * listeners through the per-instance notifier before populating the form. The menu supplies the
 * save item, and choosing it calls submit. The help popup, save errors and the finish after a
 * successful save are posted to the UI thread through UiThreadExecutor. Error and finish tasks are
 * dropped if the fragment has lost its activity by the time they run. Progress show and hide are
 * wrapped in optional INFO timing logs.
 */
package com.mimevan.android.common.fragments.autorecharge;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mimevan.android.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AutoRechargeFormFragment
        extends AutoRechargeFormBaseFragment
        implements HasViews, OnViewChangedListener {

    /**
     * The per-instance notifier that onCreate registers this fragment on and onViewCreated fires.
     */
    private final OnViewChangedNotifier eventBus = new OnViewChangedNotifier();

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * With no bundle or no "arg.autorecharge" key, autoRecharge stays null. populateForm then only
     * logs an error, and updateSaveState leaves save untouched.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("arg.autorecharge")) {
                autoRecharge = args.getParcelable("arg.autorecharge");
            }
        }
    }

    @Override
    protected void showAutoRechargeHelp(final View view) {
        // The task is posted with an empty id and zero delay, so the base popup code runs on the
        // main thread whatever thread called this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AutoRechargeFormFragment.super.showAutoRechargeHelp(view);
            }
        }, 0L);
    }

    @Override
    protected void showError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // By the time the task runs, the fragment may have lost its activity; the error is
                // then dropped, because the base method toasts with getActivity().
                if (getActivity() != null) {
                    AutoRechargeFormFragment.super.showError(error);
                }
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews t) {
        // Views are bound first and listeners next, then setupToolbar and finally populateForm.
        // populateForm needs the views, and its setChecked fires the switch listener bound here.
        toolbar = (Toolbar) t.findViewById(R.id.toolbar_view);
        storedCardView = (TextView) t.findViewById(R.id.stored_card);
        amountInput = (MaterialEditText) t.findViewById(R.id.amount);
        amountCurrencyView = (TextView) t.findViewById(R.id.amount_currency);
        minAmountInput = (MaterialEditText) t.findViewById(R.id.min);
        minCurrencyView = (TextView) t.findViewById(R.id.min_currency);
        stateSwitch = (SwitchCompat) t.findViewById(R.id.state_switch);
        View autoRechargeHelpButton = t.findViewById(R.id.auto_recharge_help);
        // Missing help or switch views simply go unbound.
        if (autoRechargeHelpButton != null) {
            autoRechargeHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAutoRechargeHelp(view);
                }
            });
        }
        if (stateSwitch != null) {
            stateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    onStateChanged(compoundButton, b);
                }
            });
        }
        setupToolbar();
        populateForm();
    }

    @Override
    protected void finishAfterSave() {
        // The save result may arrive off the main thread or after detach, so finishing is posted
        // and skipped when there is no activity.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    AutoRechargeFormFragment.super.finishAfterSave();
                }
            }
        }, 0L);
    }

    private View contentView;

    @Override
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    /**
     * Arguments are read and the options menu enabled before super.onCreate. autoRecharge is
     * therefore set before any view or menu callback, and onCreateOptionsMenu will run.
     */
    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Swaps the static notifier so the registration in init_ lands on eventBus, then
        // restores the previous one.
        OnViewChangedNotifier lastEventBus = OnViewChangedNotifier.replaceNotifier(eventBus);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(lastEventBus);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.pm_autorecharge, menu);
        // Until this runs, saveMenuItem is null and both save-state helpers do nothing. The later
        // prepare pass computes the first real enabled state.
        saveMenuItem = menu.findItem(R.id.menu_save);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        contentView = super.onCreateView(inflater, parent, bundle);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.pm_fragment_autorecharge_form, parent, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Releases every bound view so the form is rebound from the next inflated view.
        super.onDestroyView();
        contentView = null;
        toolbar = null;
        storedCardView = null;
        amountInput = null;
        amountCurrencyView = null;
        minAmountInput = null;
        minCurrencyView = null;
        stateSwitch = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result;
        // Save is consumed here by returning true; every other item goes to the superclass.
        if (menuItem.getItemId() == R.id.menu_save) {
            submit();
            result = true;
        } else {
            result = super.onOptionsItemSelected(menuItem);
        }

        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment once the new view exists.
        eventBus.notifyViewChanged(this);
    }

    @Override
    public void showProgress() {
        // Same INFO gating as hideProgress. The 23-character tag fits the isLoggable length
        // limit.
        if (Log.isLoggable("AutoRechargeFormFragmen", Log.INFO)) {
            Log.i("AutoRechargeFormFragmen", "Entering [void showProgress()]");
            long start = System.currentTimeMillis();
            try {
                super.showProgress();
            } finally {
                Log.i("AutoRechargeFormFragmen", String.format("Exiting [void showProgress()], duration in ms: %d", System.currentTimeMillis() - start));
            }
        } else {
            super.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        // The wrapped base hideProgress also recomputes the save item.
        if (Log.isLoggable("AutoRechargeFormFragmen", Log.INFO)) {
            Log.i("AutoRechargeFormFragmen", "Entering [void hideProgress()]");
            long start = System.currentTimeMillis();
            try {
                super.hideProgress();
            } finally {
                Log.i("AutoRechargeFormFragmen", String.format("Exiting [void hideProgress()], duration in ms: %d", System.currentTimeMillis() - start));
            }
        } else {
            super.hideProgress();
        }
    }

    /**
     * build() attaches args, so the container's "arg.autorecharge" reaches readArguments.
     */
    public static class Builder extends FragmentBuilder<Builder, AutoRechargeFormBaseFragment> {
        @Override
        public AutoRechargeFormBaseFragment build() {
            AutoRechargeFormFragment fragment = new AutoRechargeFormFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}

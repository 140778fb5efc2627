/*
 * Drives the card payment form. The fragment receives payment items and a transaction id as
 * arguments and summarizes the items at creation. Once its view exists, it binds the card fields,
 * the security-code help link and two checkboxes. onCreate runs init between swapping in its own
 * view notifier and restoring the old one; onViewCreated fires that notifier. onViewChanged then
 * binds views, wires listeners, and calls setupToolbar, showSummary, setupInputs and updateContent
 * in order. Payment steps are skipped when the fragment has no activity, the error and help popups
 * are handed to the main thread, and the pay menu item starts submitPayment2.
 */
package com.mimevan.android.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.model.LoadStatus;
import com.mimevan.android.common.model.PaymentItem;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardPaymentFragment extends StoreItemFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private void init(Bundle bundle) {
        // getActivity is used directly, so init relies on being called from onCreate, when the
        // fragment is attached.
        final Resources resources = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Pixel offset for the security-code help popup, converted from the dimension resource and
        // truncated to an int.
        popupYOffset = resources.getDimensionPixelOffset(R.dimen.padding_security_code_help_popup_shift);
        // Arguments are loaded before summarizeItems() so that it already sees items and
        // pendingMessage.
        injectFragmentArguments();
        summarizeItems();
        // Without this call, the options menu callbacks below would not be invoked for this
        // fragment.
        setHasOptionsMenu(true);
    }

    public static CardPaymentFragment.Builder builder() {
        return new CardPaymentFragment.Builder();
    }

    /**
     * A null bundle or an absent key leaves the corresponding field at its previous value.
     */
    private void injectFragmentArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("arg.PAYMENT_ITEMS")) {
                items = arguments.getParcelableArrayList("arg.PAYMENT_ITEMS");
            }
            if (arguments.containsKey("arg.RECHARGE_INNER_TRANSACTION_ID")) {
                pendingMessage = arguments.getString("arg.RECHARGE_INNER_TRANSACTION_ID");
            }
        }
    }

    @Override
    protected void showPaymentError(final int code, @NonNull final String message) {
        // Handed to the main thread through UiThreadExecutor with an empty id and no delay, so the
        // error is shown on the main thread whichever thread reports it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, because the fragment may have been detached between
                // posting and running.
                if (CardPaymentFragment.this.getActivity() != null) {
                    // The qualified super call reaches the StoreItemFragment implementation from
                    // inside the anonymous Runnable.
                    CardPaymentFragment.super.showPaymentError(code, message);
                }
            }
        }, 0L);
    }

    @Override
    protected void handlePaymentResult(@NonNull LoadStatus loadFailStatus) {
        // Results that arrive after the fragment has lost its activity are dropped.
        if (getActivity() != null) {
            super.handlePaymentResult(loadFailStatus);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        scrollView = (ScrollView) hasViews.findViewById(R.id.scroller);
        cardNumberField = (MaterialEditText) hasViews.findViewById(R.id.number);
        cardholderNameField = (MaterialEditText) hasViews.findViewById(R.id.name);
        cvvField = (MaterialEditText) hasViews.findViewById(R.id.cvv);
        popupAnchorView = (TextView) hasViews.findViewById(R.id.security_code_help);
        monthField = (MaterialEditText) hasViews.findViewById(R.id.month);
        yearField = (MaterialEditText) hasViews.findViewById(R.id.year);
        saveCardCheckBox = (CheckBox) hasViews.findViewById(R.id.save_for_later);
        autoRechargeCheckBox = (CheckBox) hasViews.findViewById(R.id.recharge);
        // Each listener is attached only if its view exists in the layout.
        if (popupAnchorView != null) {
            popupAnchorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CardPaymentFragment.this.showDetailsPopup();
                }
            });
        }
        if (saveCardCheckBox != null) {
            saveCardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    CardPaymentFragment.this.onCheckboxToggled(button, checked);
                }
            });
        }
        if (autoRechargeCheckBox != null) {
            autoRechargeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    CardPaymentFragment.this.onAutoRechargeToggled(button, checked);
                }
            });
        }
        // Runs after every view field is assigned, so these calls see the bound views.
        setupToolbar();
        showSummary();
        setupInputs();
        updateContent();
    }

    @Override
    protected void submitPayment() {
        // No activity means the fragment is detached, so the payment step is skipped silently.
        if (getActivity() != null) {
            super.submitPayment();
        }
    }

    @Override
    protected void createPayment() {
        if (getActivity() != null) {
            super.createPayment();
        }
    }

    @Override
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    protected void showDetailsPopup() {
        // Posted to the main thread like showPaymentError, but without an activity check.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CardPaymentFragment.super.showDetailsPopup();
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Views found later are reported to this fragment's own notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated before super so that the pay item exists when continueMenuItem is looked up and
        // when the superclass sees the menu.
        inflater.inflate(R.menu.pm_buy_credits_pay, menu);
        continueMenuItem = menu.findItem(R.id.menu_pay);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        contentView = super.onCreateView(inflater, group, bundle);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_card_agent, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        toolbar = null;
        scrollView = null;
        cardNumberField = null;
        cardholderNameField = null;
        cvvField = null;
        popupAnchorView = null;
        monthField = null;
        yearField = null;
        saveCardCheckBox = null;
        autoRechargeCheckBox = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The pay item is consumed here and reported as handled; any other item goes to the
        // superclass.
        if (item.getItemId() == R.id.menu_pay) {
            submitPayment2();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * The setters store values under the same keys that injectFragmentArguments reads back; build
     * returns the base StoreItemFragment type.
     */
    public static class Builder extends FragmentBuilder<CardPaymentFragment.Builder, StoreItemFragment> {
        public StoreItemFragment build() {
            CardPaymentFragment fragment = new CardPaymentFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public CardPaymentFragment.Builder rechargeInnerTransactionId(String rechargeInnerTransactionId) {
            // Read back into pendingMessage, not into a field named after the transaction id.
            args.putString("arg.RECHARGE_INNER_TRANSACTION_ID", rechargeInnerTransactionId);
            return this;
        }

        public CardPaymentFragment.Builder paymentItems(ArrayList<PaymentItem> paymentItems) {
            args.putParcelableArrayList("arg.PAYMENT_ITEMS", paymentItems);
            return this;
        }
    }
}

/*
 * The concrete payment-method screen over SavedCardsFragment. At create it reads the payment items
 * and a transaction id from its arguments and summarizes the items. It inflates a recycler layout,
 * binds the toolbar and list, then shows the summary and sets up the list. Result methods that
 * update views are posted to the UI thread through UiThreadExecutor and dropped when the fragment
 * has no activity. The other overrides only check for an activity and run on the caller's thread.
 * The Builder writes the same argument keys that readArguments reads.
 */
package com.mimevan.android.common.fragments.payment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.common.model.LoadStatus;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.model.SavedCardItem;
import com.mimevan.android.R;
import com.mimevan.api.Payment2DisplayMethod;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentMethodsFragment2 extends SavedCardsFragment implements HasViews, OnViewChangedListener {

    /**
     * Only this fragment registers on eventBus, in onCreate, so the notify in onViewCreated
     * reaches just its onViewChanged.
     */
    private final OnViewChangedNotifier eventBus = new OnViewChangedNotifier();

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The list comes from "arg.PAYMENT_ITEMS" and the transaction id from
     * "arg.RECHARGE_INNER_TRANSACTION_ID", which is stored in pendingMessage. A field is left
     * unchanged when its key is absent.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("arg.PAYMENT_ITEMS")) {
                items = args.getParcelableArrayList("arg.PAYMENT_ITEMS");
            }
            if (args.containsKey("arg.RECHARGE_INNER_TRANSACTION_ID")) {
                pendingMessage = args.getString("arg.RECHARGE_INNER_TRANSACTION_ID");
            }
        }
    }

    @Override
    protected void showPaymentError(final int code, @NonNull final String error) {
        // Posted with zero delay, so the error view is updated on the main thread and skipped if
        // the fragment has lost its activity meanwhile.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    PaymentMethodsFragment2.super.showPaymentError(code, error);
                }
            }
        }, 0L);
    }

    @Override
    protected void handlePaymentResult(@NonNull final LoadStatus status) {
        // Not posted, so the base handler runs on whatever thread delivered the status, and only
        // while there is an activity.
        if (getActivity() != null) {
            super.handlePaymentResult(status);
        }
    }

    @Override
    protected void showDisplayMethods(final List<Payment2DisplayMethod> displayMethods) {
        // The same posted, activity-checked pattern as showPaymentError.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    PaymentMethodsFragment2.super.showDisplayMethods(displayMethods);
                }
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews t) {
        // The toolbar and list are bound before showSummary and setupList, which use them.
        toolbar = (Toolbar) t.findViewById(R.id.toolbar_view);
        recyclerView = (RecyclerView) t.findViewById(R.id.list);
        setupToolbar();
        showSummary();
        setupList();
    }

    @Override
    protected void onLoadFailed(int code, String error) {
        // Checked only, not posted; it runs on the calling thread.
        if (getActivity() != null) {
            super.onLoadFailed(code, error);
        }
    }

    @Override
    protected void showSavedCards(final List<SavedCardItem> cards) {
        // Posted so the card list is updated on the main thread and skipped once detached.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    PaymentMethodsFragment2.super.showSavedCards(cards);
                }
            }
        }, 0L);
    }

    @Override
    protected void submitPayment() {
        // Not started when the fragment has no activity.
        if (getActivity() != null) {
            super.submitPayment();
        }
    }

    @Override
    protected void createPayment() {
        // Same activity check as submitPayment.
        if (getActivity() != null) {
            super.createPayment();
        }
    }

    private View contentView;

    @Override
    public View findViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before summarizeItems, so it sees items and pendingMessage.
        readArguments();
        summarizeItems();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The static notifier is swapped in so that registerOnViewChangedListener in init_
        // attaches this fragment to eventBus. Restoring the previous notifier afterwards leaves
        // other fragments untouched. The swap must stay before init_.
        OnViewChangedNotifier lastEventBus = OnViewChangedNotifier.replaceNotifier(eventBus);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(lastEventBus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        contentView = super.onCreateView(inflater, parent, bundle);
        if (contentView == null) {
            // A superclass view takes precedence; otherwise this layout is inflated without
            // attaching.
            contentView = inflater.inflate(R.layout.fragment_recycle_progressable_with_overlay, parent, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        toolbar = null;
        // Releases the bound views so the next view is bound fresh through onViewChanged.
        recyclerView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventBus.notifyViewChanged(this);
    }

    /**
     * Chained setters fill args before build(). For example,
     * newBuilder().setPaymentItems(list).setTransactionId(id).build() gives a fragment whose
     * readArguments sets both items and pendingMessage.
     */
    public static class Builder extends FragmentBuilder<Builder, SavedCardsFragment> {
        @Override
        public SavedCardsFragment build() {
            PaymentMethodsFragment2 fragment = new PaymentMethodsFragment2();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setTransactionId(String transactionId) {
            args.putString("arg.RECHARGE_INNER_TRANSACTION_ID", transactionId);
            return this;
        }

        public Builder setPaymentItems(ArrayList<PaymentItem> items) {
            args.putParcelableArrayList("arg.PAYMENT_ITEMS", items);
            return this;
        }
    }
}

/*
 * Extends the saved-cards list screen to bind its views, read its fragment arguments and guard its
 * callbacks against running after the fragment is detached. During onCreate a private
 * OnViewChangedNotifier is installed, so that init_ registers this fragment with it, reads
 * arguments and summarizes items. After the view is created the notifier calls onViewChanged,
 * which looks up the toolbar, list and empty view and then runs the base setup. Overridden
 * callbacks forward to the base only while getActivity() is non-null, and showCards,
 * onCardSelected and showPaymentError are posted through UiThreadExecutor with no delay first.
 */
package com.mimevan.android.common.fragments.payment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.common.model.CardListItem;
import com.mimevan.android.common.model.LoadStatus;
import com.mimevan.android.common.model.SavedCardItem;
import com.mimevan.android.R;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardPaymentFragmentWrapper extends PaymentMethodsFragment implements HasViews, OnViewChangedListener {
    /**
     * Root view used by findViewById; it is null before onCreateView and after onDestroyView, so
     * lookups then return null.
     */
    private View contentView;
    private final OnViewChangedNotifier eventBus = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Views are bound before setupRecycler, which sets the adapter on recyclerView and starts
        // the card load.
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.list);
        emptyView = hasViews.findViewById(R.id.no_saved_card);
        setupToolbar();
        showSummary();
        setupRecycler();
    }

    @Override
    public View findViewById(final int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // eventBus is installed while onCreate runs, so the listener registered in init_
        // goes to it. The previous notifier is restored afterwards.
        final OnViewChangedNotifier autoEventBus = OnViewChangedNotifier.replaceNotifier(eventBus);
        // Runs before super.onCreate so that items and pendingMessage are set and summarizeItems
        // has run before the base class's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(autoEventBus);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);

        // When the base class supplies no view, fragment_cards is inflated instead.
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.fragment_cards, container, false);
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // must contain the same views as onViewChanged()
        toolbar = null;
        recyclerView= null;
        emptyView= null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the notifier that init_ registered with.
        eventBus.notifyViewChanged(this);
    }

    @Override
    protected void onLoadFailed(int code, String message) {
        // The base handler is skipped once the fragment has no activity.
        if (null != getActivity()) super.onLoadFailed(code, message);
    }

    @Override
    protected void showCards(final List<SavedCardItem> cards) {
        // Posted to the UI thread with no delay; the activity check runs inside the task, because
        // the fragment may be detached by the time it executes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (null != getActivity()) CardPaymentFragmentWrapper.super.showCards(cards);
            }
        }, 0L);
    }

    @Override
    protected void handlePaymentResult(@NonNull LoadStatus loadStatus) {
        if (null != getActivity()) super.handlePaymentResult(loadStatus);
    }

    @Override
    protected void submitPayment() {
        if (null != getActivity()) super.submitPayment();
    }

    @Override
    protected void createPayment() {
        if (null != getActivity()) super.createPayment();
    }

    @Override
    protected void onCardSelected(@NonNull final CardListItem card) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (null != getActivity()) CardPaymentFragmentWrapper.super.onCardSelected(card);
            }
        }, 0L);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        summarizeItems();
    }

    @Override
    protected void showPaymentError(final int paymentLatestStatus, @NonNull final String errorText) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    CardPaymentFragmentWrapper.super.showPaymentError(paymentLatestStatus, errorText);
                }
            }
        }, 0L);
    }

    private void readArguments() {
        // A key that is missing leaves the matching field at its existing value.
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
}

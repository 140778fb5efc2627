/*
 * Lists the user's saved cards and removes a card when its item reports a change. setupRecycler
 * shows progress, asks the shared CreditCardStore to load cards, and installs an empty adapter;
 * PaymentMethodsCallback then hides progress and either fills the list from the store or calls
 * onLoadFailed. Each card item notifies CardSelectCallback, which asks the store to remove that
 * card by id and, on success, removes the item from the adapter. Subclasses can add rows through
 * getExtraItems and react to an empty card list through onNoCards.
 */
package com.mimevan.android.common.fragments.payment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.mimevan.android.common.adapters.SavedCardsListAdapter;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.payment.CreditCardStore;
import com.mimevan.android.common.model.BannerItem;
import com.mimevan.android.common.model.CardListItem;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.SavedCardItem;
import com.mimevan.android.R;
import com.mimevan.api.listener.AsyncCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaymentMethodsFragment extends BasePaymentFragment {
    private static final Class<?> logTag5 = PaymentMethodsFragment.class;

    protected RecyclerView recyclerView;
    protected View emptyView;
    protected SavedCardsListAdapter adapter;

    /**
     * Shared store instance; both callbacks read from it or write to it.
     */
    protected final CreditCardStore cardStore = CreditCardStore.getInstance();

    protected final CardSelectCallback cardSelectCallback = new CardSelectCallback();
    protected final PaymentMethodsCallback methodsCallback = new PaymentMethodsCallback();

    @Override
    @NonNull
    protected String getScreenName() {
        return "screen.account.payment_methods";
    }

    @Override
    @Nullable
    protected MenuItem getMenuItem() {
        return null;
    }

    // ----------------------------
    // UI setup
    // ----------------------------

    @Override
    protected void showSummary() {
        setActivityTitle(getString(R.string.pm_payment_methods));
    }

    protected void setupRecycler() {
        showProgress();
        // The load starts before the adapter is created; the adapter is assigned in the same call,
        // so it is set by the time the callback runs on the main thread.
        cardStore.loadCards(methodsCallback);
        adapter = new SavedCardsListAdapter(new ArrayList<CheckoutModel>());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    // ----------------------------
    // Result callbacks
    // ----------------------------

    protected void onLoadFailed(final int code, final String message) {
        // Any code other than 499 shows its message as a toast; in every case the screen goes
        // back.
        if (code != 499) {
            showToast(message);
        }
        getActivity().onBackPressed();
    }

    protected void onNoCards() {
    }

    /**
     * Builds a list with a BannerItem before the first card and between consecutive cards, with
     * none after the last; for example, two cards give Banner, card, Banner, card, and zero cards
     * give a single Banner.
     */
    protected void showCards(final List<SavedCardItem> cards) {
        //noinspection unchecked
        ArrayList<CheckoutModel> items = new ArrayList<>();
        items.add(new BannerItem());

        for (int i = 0, size = cards.size(); i < size; i++) {
            items.add(createCardItem(cards.get(i)));
            if (i != size - 1) {
                items.add(new BannerItem());
            }
        }
        adapter.setItems(items, false);

        if (cards.isEmpty()) {
            onNoCards();
        }

        // Extra rows are appended directly to the adapter's list after setItems, following the
        // card rows.
        List<CheckoutModel> extraItems = getExtraItems();
        //noinspection unchecked
        adapter.getItems().addAll(extraItems);

        // The empty view is shown only when there are neither cards nor extra rows.
        if (cards.isEmpty() && extraItems.isEmpty()) {
            setEmptyVisibility(View.VISIBLE);
        } else {
            setEmptyVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    protected List<CheckoutModel> getExtraItems() {
        return Collections.emptyList();
    }

    @NonNull
    protected CheckoutModel createCardItem(SavedCardItem card) {
        // Each card item reports to the shared cardSelectCallback.
        CardListItem cardItem = new CardListItem(card);
        cardItem.setListener(cardSelectCallback);
        return cardItem;
    }

    protected void onCardSelected(@NonNull final CardListItem card) {
        // Called only after the store has removed the card successfully.
        adapter.removeItem(card);
    }

    /*
     * Empty view
     */

    private void setEmptyVisibility(int visibility) {
        // emptyView may be null, for example when the layout has no such view.
        if (emptyView != null) {
            emptyView.setVisibility(visibility);
        }
    }

    // -----------------------------
    // Callbacks
    // -----------------------------

    private class CardSelectCallback
            implements CardListItem.Listener, AsyncCallback {

        /**
         * Holds the card from the most recent onChanged, so onSucceeded removes the item for the
         * last request made.
         */
        private CardListItem card;

        @Override
        public void onChanged(@NonNull final CardListItem card) {
            this.card = card;
            showProgress();
            // Removal is requested by the card's id, and this object receives the result.
            cardStore.removeCard(card.getData().getId(), this);
        }

        @Override
        public void onSucceeded() {
            hideProgress();
            if (card != null) {
                onCardSelected(card);
            } else {
                Logger.logError(logTag5, "Empty card");
            }
        }

        @Override
        public void onFailed(final int code, final String message) {
            hideProgress();
        }
    }

    // -----------------------------
    // Tasks
    // -----------------------------

    private class PaymentMethodsCallback implements AsyncCallback {
        @Override
        public void onSucceeded() {
            hideProgress();
            showCards(cardStore.getSavedCards());
        }

        @Override
        public void onFailed(final int code, final String message) {
            hideProgress();
            onLoadFailed(code, message);
        }
    }
}

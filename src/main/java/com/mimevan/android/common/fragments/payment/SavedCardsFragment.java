/*
 * Shows the payment methods available for the current purchase, with saved cards inserted at the
 * top when credit card is among them. setupList asks the PaymentManager for the methods of the
 * first item's main id; MethodsLoadCallback passes them to showDisplayMethods, which rebuilds the
 * list with one row per non-card method. If a "CREDIT_CARD" method is present, CreditCardStore
 * loads the saved cards and CardsLoadCallback passes them to showSavedCards, which inserts them at
 * the head of the same list. Tapping a saved card creates and submits a credit-card payment, while
 * tapping another method opens its URL in BrowserActivity2_ and finishes the activity.
 */
package com.mimevan.android.common.fragments.payment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.mimevan.android.common.activities.BrowserActivity2_;
import com.mimevan.android.common.activities.RechargeActivity;
import com.mimevan.android.common.adapters.PaymentMethodListAdapter;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.analytics.swrve.SwrveManager;
import com.mimevan.android.common.payment.CreditCardStore;
import com.mimevan.android.common.payment.PaymentManager;
import com.mimevan.android.common.model.BannerItem;
import com.mimevan.android.common.model.CardGridItem;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.HeaderItem;
import com.mimevan.android.common.model.ItemClickListener;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.model.ListItem2;
import com.mimevan.android.common.model.MenuItem2;
import com.mimevan.android.common.model.SavedCardItem;
import com.mimevan.android.R;
import com.mimevan.api.Payment2;
import com.mimevan.api.Payment2DisplayMethod;
import com.mimevan.api.Payment2Item;
import com.mimevan.api.listener.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

public class SavedCardsFragment extends BasePaymentFragment {

    /**
     * Image URI built from the unidentified_card drawable resource id.
     */
    public static final String unidentifiedCardUrl = "drawable://" + R.drawable.unidentified_card;
    private static final Class<SavedCardsFragment> TAG = SavedCardsFragment.class;

    protected RecyclerView recyclerView;

    protected PaymentMethodListAdapter adapter;

    protected final MethodsLoadCallback cardsCallback = new MethodsLoadCallback();
    protected final CardsLoadCallback cardsCallbackHolder = new CardsLoadCallback();

    protected final CreditCardStore cardStore = CreditCardStore.getInstance();
    private final PaymentManager cardsManager = PaymentManager.getInstance();

    private final EmptyPlaceholder placeholder = new EmptyPlaceholder();

    protected void setupList() {
        // When items is non-null, it is expected to have at least one element whose first entry is
        // a Payment2Item, since its main item id selects the methods to load.
        if (items != null) {
            showProgress();
            int mainId = ((Payment2Item) items.get(0)).getMainItem().getId();
            // Progress shown just before this stays up until showDisplayMethods or showSavedCards
            // hides it, or a load fails.
            cardsManager.loadPaymentMethods(String.valueOf(mainId), cardsCallback);
        }
        adapter = new PaymentMethodListAdapter(new ArrayList<CheckoutModel>());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    @Nullable
    protected MenuItem getMenuItem() {
        return null;
    }


// Callbacks
    private class CardsLoadCallback implements AsyncCallback {
        @Override
        public void onSucceeded() {
            // Progress is not hidden here; showSavedCards hides it after updating the list.
            showSavedCards(cardStore.getSavedCards());
        }

        @Override
        public void onFailed(final int code, final String message) {
            hideProgress();
            onLoadFailed(code, message);
        }
    }

// UI
    protected void onLoadFailed(final int code, final String message) {
        // Any code other than 499 shows its message as a toast; in every case the screen goes
        // back.
        if (code != 499) {
            showToast(message);
        }
        getActivity().onBackPressed();
    }

    /**
     * Inserts at increasing indexes from 0 into the list already built by showDisplayMethods, so
     * the cards block precedes the other methods; with one card and an existing Banner, X, Banner
     * the result is Banner, card, change-card row, Banner, Banner, X, Banner.
     */
    protected void showSavedCards(final List<SavedCardItem> cards) {
        List<CheckoutModel> items = adapter.getItems();
        int i = 0;
        items.add(i, new BannerItem());
        ++i;
        for (int count = cards.size(), j = 0; j < count; j++) {
            CheckoutModel item = createSavedCardItem(cards.get(j));
            items.add(i, item);
            ++i;
            if (j != count - 1) {
                items.add(i, new BannerItem());
                ++i;
            }
        }
        ListItem2 changeCard;

        // With no saved cards a HeaderItem takes the change-card slot; otherwise it is a "change
        // card" MenuItem2, and both get the same click action.
        if (cards.isEmpty()) {
            changeCard = new HeaderItem();
        } else {
            changeCard = new MenuItem2(R.string.change_card, 0,
                    R.color.aquamarine_blue,
                    0);
        }
        // The click assumes the host activity is a RechargeActivity and asks it to re-initialise
        // its fragment with true, then tracks a pay-with-card event.
        changeCard.setPrimaryAction(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                ((RechargeActivity) getActivity()).initFragment(true);
                SwrveManager.getTracker().trackPayWith("card");
            }
        });
        items.add(i, changeCard);
        ++i;

        items.add(i, new BannerItem());
        ++i;
        if (cards.isEmpty()) {
            onNoSavedCards();
        }
        adapter.notifyDataSetChanged();
        hideProgress();
    }

    protected void showDisplayMethods(final List<Payment2DisplayMethod> paymentMethods) {
        // Clears the list and starts it with a BannerItem, so this must run before showSavedCards
        // inserts the card rows at its head.
        adapter.getItems().clear();
        adapter.getItems().add(new BannerItem());
        boolean hasCreditCard = false;
        for (Payment2DisplayMethod method : paymentMethods) {
            final ListItem<Payment2DisplayMethod> item = new ListItem<>(method);
            // The "CREDIT_CARD" method gets no row of its own; it only turns on the saved-card
            // load below.
            if (TextUtils.equals(method.getDisplayName(), "CREDIT_CARD")) {
                hasCreditCard = true;
            } else {
                item.setClickListener(new ItemClickListener<ListItem<Payment2DisplayMethod>>() {
                    @Override
                    public void onItemClick(@NonNull final View view, final int position, @NonNull final ListItem<Payment2DisplayMethod> item) {
                        final Payment2DisplayMethod displayMethod = item.getData();
                        // Opens the method's URL and finishes the current activity.
                        BrowserActivity2_.builder(SavedCardsFragment.this).setUrl(displayMethod.getUrl()).start();
                        getActivity().finish();
                    }
                });
                adapter.getItems().add(item);
                adapter.getItems().add(new BannerItem());
            }
        }
        if (paymentMethods.isEmpty()) {
            hideEmptyView(View.VISIBLE);
        } else {
            hideEmptyView(View.GONE);
        }
        adapter.notifyDataSetChanged();
        // Progress stays up while cards load when credit card is offered; otherwise it is hidden
        // now.
        if (hasCreditCard) {
            cardStore.loadCards(cardsCallbackHolder);
        } else {
            hideProgress();
        }
    }

    @NonNull
    protected CheckoutModel createSavedCardItem(SavedCardItem card) {
        ListItem<SavedCardItem> cardModel = new CardGridItem(card);
        cardModel.setClickListener(new ItemClickListener<ListItem<SavedCardItem>>() {
            @Override
            public void onItemClick(final View view, final int position, final ListItem<SavedCardItem> item) {
                final SavedCardItem savedCreditCard = item.getData();
                // Payment is created only for a card with a non-null, non-empty id; otherwise an
                // error is reported and nothing is submitted.
                if ((savedCreditCard != null) && !TextUtils.isEmpty(savedCreditCard.getId())) {
                    showProgress();
                    // Creates a credit-card payment for the current items with the saved card and
                    // submits it through the base class.
                    payment = paymentManager.createPayment(items, Payment2.Method.kCreditCard, savedCreditCard);
                    SwrveManager.getTracker().trackPayWith("card");
                    submitPayment();
                } else {
                    Logger.reportError(TAG, "Can't pay, savedCreditCard " + (savedCreditCard != null ? "!=" : "==") + " null");
                }
            }
        });
        return cardModel;
    }

    protected void onNoSavedCards() {
    }

    private void hideEmptyView(int visibilty) {
    }

    private class MethodsLoadCallback implements AsyncCallback {
        @Override
        public void onSucceeded() {
            // Reads the methods that loadPaymentMethods stored in the PaymentManager.
            showDisplayMethods(cardsManager.getPaymentMethods());
        }

        @Override
        public void onFailed(final int code, final String message) {
            hideProgress();
            onLoadFailed(code, message);
        }
    }

    private class EmptyPlaceholder {
    }
}

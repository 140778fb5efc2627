/*
 * Wraps the phone API's credit-card service in a process-wide singleton and checks the account
 * session before each card call. loadCards and removeCard give the caller's callback to the
 * service before they start the request, so results arrive asynchronously. getSavedCards reads the
 * list the service already holds, synchronously, and keeps only cards whose gateway is ADYEN or
 * WORLDPAY.
 */
package com.mimevan.android.common.payment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.model.SavedCardItem;
import com.mimevan.api.CreditCard;
import com.mimevan.api.ICreditCards;
import com.mimevan.api.SavedCreditCard;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.CreditCards;
import com.mimevan.api.phone.Phone;
import com.mimevan.android.common.services2.AccountManager2;

import java.util.ArrayList;
import java.util.List;

public class CreditCardStore {

    private static CreditCardStore instance = new CreditCardStore();

    private final ICreditCards cards = CreditCards.getInterface(Phone.instance());
    private AccountManager2 session = AccountManager2.getInstance();

    public static CreditCardStore getInstance() {
        return instance;
    }

    private CreditCardStore() {
    }

    /**
     * Matching ignores case, so "adyen" and "Worldpay" pass, while null or any other name fails.
     */
    private boolean isSupportedGateway(@Nullable String gateway) {
        return gateway != null && ("ADYEN".equalsIgnoreCase(gateway)
                || "WORLDPAY".equalsIgnoreCase(gateway));
    }

    @Nullable
    public CreditCard parseCard(@NonNull String cardNumber) {
        return cards.parse(cardNumber);
    }

    public void loadCards(@NonNull AsyncCallback listener) {
        if (session.isLoggedIn()) {
            // The listener is set before loadList starts the request so that the completion is
            // delivered to this caller.
            cards.setLoadListListener(listener);
            cards.loadList();
        } else {
            CommonUtils.notifyNotSignedIn(listener);
        }
    }

    public void removeCard(@NonNull String encryptedData, @NonNull AsyncCallback removeListener) {
        // An empty encryptedData takes the same not-signed-in path as a logged-out session.
        if (session.isLoggedIn() && !TextUtils.isEmpty(encryptedData)) {
            cards.setRemoveListener(removeListener);
            cards.remove(encryptedData);
        } else {
            CommonUtils.notifyNotSignedIn(removeListener);
        }
    }

    @NonNull
    public List<SavedCardItem> getSavedCards() {
        List<SavedCardItem> items = new ArrayList<>();
        // A logged-out session yields an empty list, not null, and null entries and cards from
        // other gateways are skipped.
        if (session.isLoggedIn()) {
            for (SavedCreditCard card : cards.list()) {
                if (card != null && isSupportedGateway(card.getGateway())) {
                    items.add(new SavedCardItem(card));
                }
            }
        }
        return items;
    }

}

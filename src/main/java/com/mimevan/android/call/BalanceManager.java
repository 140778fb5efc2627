/*
 * Keeps a local copy of the account balance and subscription list read from the credits API, and
 * republishes every balance update as a "received_balance_data" broadcast. The constructor
 * registers a load listener, a purchase-history listener and a change listener on the credits
 * object. Both a successful load and a change event end in handleBalanceInfo, which reads
 * balanceInfo, stores the balance and broadcasts it. Subscriptions come either from a saved list
 * or from the latest balanceInfo, depending on subscriptionsCached: requestBalanceInfo sets it,
 * and either outcome of the load clears it. releaseListeners detaches the callbacks again.
 */
package com.mimevan.android.call;

import android.content.Intent;
import android.text.TextUtils;

import com.mimevan.android.IntentAsyncCallback;
import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.api.BalanceInfo;
import com.mimevan.api.Currency;
import com.mimevan.api.ICredits;
import com.mimevan.api.ICurrencies;
import com.mimevan.api.Money;
import com.mimevan.api.PurchaseHistoryEntry;
import com.mimevan.api.Subscription;
import com.mimevan.api.exception.MimevanApiException;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.listener.AsyncChangeCallback;
import com.mimevan.api.phone.Currencies;
import com.mimevan.api.phone.Phone;

import java.util.ArrayList;
import java.util.List;

public class BalanceManager {
    /**
     * Static and shared by all instances, and reassigned by each constructor call. getBalance
     * returns it whenever no balance has been read yet or a load failure has cleared it.
     */
    public static Money zeroBalance;
    private static final Class<?> LOG_TAG = BalanceManager.class;
    private final ICredits credits;
    private BalanceInfo balanceInfo;
    private Money balance;
    private List<PurchaseHistoryEntry> purchaseHistory;
    private List<Subscription> subscriptions = null;
    /**
     * When true, findSubscription and getCachedSubscriptions answer from the saved subscriptions
     * list instead of balanceInfo. requestBalanceInfo sets it once its load has started, and the
     * load listener clears it on success or failure.
     */
    private boolean subscriptionsCached = false;
    private boolean notified = false;
    private IntentAsyncCallback purchaseHistoryListener;
    /**
     * Counts the loadBalanceInfo calls in requestBalanceInfo that returned without throwing.
     */
    private int loadCount;

    public BalanceManager(ICredits credits, ICurrencies currencies) {
        if (credits == null || currencies == null) {
            throw new IllegalArgumentException("Parameter credits cannot be null");
        }
        this.credits = credits;
        // Set before any listener is registered, because the failure callback broadcasts through
        // getBalance and must already have this fallback.
        zeroBalance = new Money(0.0f, currencies.find("usd"));
        loadCount = 0;
        registerLoadBalanceListener();
        initPurchaseHistoryListener();
        registerBalanceChangedListener();
    }

    private void registerBalanceChangedListener() {
        credits.setBalanceInfoChangedListener(new AsyncChangeCallback() {
            @Override
            public void onChanged() {
                handleBalanceInfo();
            }
        });
    }

    private void registerLoadBalanceListener() {
        AsyncCallback loadBalanceListener = new AsyncCallback() {
            @Override
            public void onFailed(int i, String descr) {
                // Clearing balance makes the broadcast that follows carry zeroBalance, so
                // receivers get a zero amount instead of the last known one.
                Logger.logInfoMessage(LOG_TAG, "Failed to read balance info " + i + " " + descr);
                subscriptionsCached = false;
                subscriptions = null;
                balance = null;
                setNotified(false);
                broadcastBalance();
            }

            @Override
            public void onSucceeded() {
                // Drops the saved subscriptions so getCachedSubscriptions reads them again from
                // the fresh balanceInfo. Clearing balance means a null balanceInfo leaves
                // getBalance at zero.
                subscriptions = null;
                subscriptionsCached = false;
                balance = null;
                handleBalanceInfo();
            }
        };
        // If registration throws, the error is only logged and this manager then receives no load
        // results.
        try {
            credits.setLoadBalanceInfoListener(loadBalanceListener);
        } catch (MimevanApiException e) {
            Logger.reportErrorWithException(LOG_TAG, "Failed to set balance info listener", e);
        }

    }

    /**
     * Shared by load success and change events. When balanceInfo comes back null, the field is
     * still overwritten, the error is logged and no broadcast is sent.
     */
    private void handleBalanceInfo() {
        try {
            Logger.logDebug(LOG_TAG, "Received balance info");
            balanceInfo = credits.balanceInfo();
            if (balanceInfo != null) {
                balance = balanceInfo.getBalance();
                // After the first successful read, isNotified reports true until a load failure
                // resets it.
                if (!isNotified()) {
                    setNotified(true);
                }
                broadcastBalance();
            } else {
                Logger.logError(LOG_TAG, "balanceInfo getInstance is null");
            }
        } catch (MimevanApiException e) {
            Logger.reportErrorWithException(LOG_TAG, "Error getting balance info", e);
        }
    }

    private void initPurchaseHistoryListener() {
        // Kept in a field so that requestPurchaseHistory can swap its delegate and
        // loadPurchaseHistory can check isSucceeded on it.
        purchaseHistoryListener = new IntentAsyncCallback(
                "received_purchase_history", "received_purchase_history_error");

        credits.setLoadPurchaseHistoryListener(purchaseHistoryListener);
    }

    /**
     * Reads everything through getBalance, so after a failed load the intent carries
     * currency_value 0.0 and the symbol of the zero-balance currency. The symbol extra is left out
     * when the currency is null. The same value is also reported to the analytics tracker.
     */
    private void broadcastBalance() {
        Logger.logDebug(LOG_TAG, "notifyBalanceInfoRetrieved");
        Intent intent = new Intent("received_balance_data");
        Currency currency = getBalance().getCurrency();
        if (currency != null) {
            intent.putExtra("currency_symbol", currency.getSymbol());
        }
        intent.putExtra("currency_value", getBalance().getValue());
        BaseBroadcastReceiver.sendBroadcast(intent);
        NavigationFacade.getTrackerInstance().trackBalance(getBalance().getValue());
    }


    /**
     * If subscriptionsCached is true and a list is already saved, that list is returned unchanged.
     * If the flag is true but the list is null, or the flag is false, the list is read from
     * balanceInfo and saved. Returns null when neither source has one.
     */
    private List<Subscription> getCachedSubscriptions() {
        List<Subscription> subscriptions = null;
        if (subscriptionsCached) {
            if (this.subscriptions == null) {
                if (balanceInfo != null) {
                    subscriptions = balanceInfo.getSubscriptions();
                    this.subscriptions = subscriptions;
                }
            } else {
                subscriptions = this.subscriptions;
            }
        } else if (balanceInfo != null) {
            subscriptions = balanceInfo.getSubscriptions();
            this.subscriptions = subscriptions;
        }
        return subscriptions;
    }

    /**
     * Returns the first subscription with a prefix that starts the number. A match with 0
     * remaining minutes returns null and still ends the search. In the cached branch a null saved
     * list is not refilled, so the lookup returns null until a list is stored.
     */
    public ParcelableSubscription findSubscription(String phoneNumber) {
        ParcelableSubscription result = null;
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Keeps digits only, so "+1 (555) 010" becomes "1555010" before prefixes are compared.
            phoneNumber = phoneNumber.replaceAll("\\D", "");
            List<Subscription> subscriptions = null;
            boolean found = false;
            if (subscriptionsCached) {
                Logger.logInfoMessage(LOG_TAG, "using subscription cache");
                subscriptions = this.subscriptions;
            } else {
                if (balanceInfo != null) {
                    Logger.logInfoMessage(LOG_TAG, "using api data");
                    subscriptions = balanceInfo.getSubscriptions();
                }
            }

            if (subscriptions != null) {
                for (Subscription subscription : subscriptions) {
                    for (String prefix : subscription.getPrefixes()) {
                        if (phoneNumber.startsWith(prefix)) {
                            Logger.logInfoMessage(LOG_TAG, "returning subscription, " + StoreItem.formatMinutes(subscription.getRemainingMinutes()));
                            // Only exactly 0 is treated as used up; -1, which
                            // updateSubscriptionMinutes treats as unlimited, still yields a
                            // result.
                            result = (subscription.getRemainingMinutes() != 0) ? new ParcelableSubscription(subscription) : null;
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    public void startBalanceMonitor() {
        Logger.logDebug(LOG_TAG, "startBalanceMonitor");
        credits.startBalanceMonitor();
    }

    /**
     * The delegate is replaced before loading, so both a fresh load and a replayed earlier success
     * reach this listener.
     */
    public void requestPurchaseHistory(AsyncCallback listener) {
        purchaseHistoryListener.setDelegate(listener);
        loadPurchaseHistory();
    }

    /**
     * The transfer listener is set before the call so the API result reaches it. The amount is
     * always in USD, e.g. 5.0f becomes 5 USD. Exceptions thrown by transfer are only logged; the
     * listener is not called from here.
     */
    public void sendTransfer(String destination, float amount, AsyncCallback listener) {
        credits.setTransferListener(listener);
        Money money = new Money(amount, Currencies.getInterface(Phone.instance()).find("usd"));
        try {
            credits.transfer(destination, money);
        } catch (Exception e) {
            Logger.reportErrorWithException(LOG_TAG, "Error sending transfer", e);
        }
    }

    public void updateSubscriptionMinutes(String number, int remainingMinutes) {
        Logger.logInfoMessage(LOG_TAG, "number " + number + ", remaining minutes " + remainingMinutes);
        // Only edits the saved list, which requestBalanceInfo or getCachedSubscriptions fills. It
        // does nothing while the list is null, for example right after a load callback has cleared
        // it.
        if (subscriptions != null) {
            number = number.replaceAll("\\D", "");
            // each subscription is updated on its first matching prefix; an unlimited one stops the update
            SUBSCRIPTION_LOOP:
            for (Subscription subscription : subscriptions) {
                for (String prefix : subscription.getPrefixes()) {
                    if (number.startsWith(prefix)) {
                        if (subscription.getRemainingMinutes() == -1) {
                            Logger.logInfoMessage(LOG_TAG, "Not updating subscription, " + subscription.getName() + ", prefix " + prefix + " as unlimited");
                            break SUBSCRIPTION_LOOP;
                        }
                        Logger.logInfoMessage(LOG_TAG, "updating subscription, " + subscription.getName() + ", prefix " + prefix);
                        subscription.setRemainingMinutes(remainingMinutes);
                        continue SUBSCRIPTION_LOOP;
                    }
                }
            }
        }
    }

    /**
     * Synchronized together with isNotified, so the flag is read and written under the instance
     * lock.
     */
    public synchronized void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void stopBalanceMonitor() {
        Logger.logDebug(LOG_TAG, "stopBalanceMonitor");
        credits.stopBalanceMonitor();
    }

    /**
     * Detaches the purchase-history delegate and then the four credits listeners. An exception
     * stops the remaining calls and is only printed.
     */
    public void releaseListeners() {
        try {
            purchaseHistoryListener.setDelegate((AsyncCallback) null);
            credits.setLoadBalanceInfoListener(null);
            credits.setLoadPurchaseHistoryListener(null);
            credits.setTransferListener(null);
            credits.setBalanceInfoChangedListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: zeroBalance stands in until a balance has been read.
     */
    public Money getBalance() {
        return balance == null ? zeroBalance : balance;
    }

    /**
     * Fetched once and then kept; this class never refreshes it. A failed fetch leaves it null,
     * and the next call tries again.
     */
    public List<PurchaseHistoryEntry> getPurchaseHistory() {
        try {
            if (purchaseHistory == null) {
                purchaseHistory = credits.purchaseHistory();
            }
        } catch (Exception e) {
            Logger.reportErrorWithException(getClass(), "Error loading purchase history", e);
        }
        return purchaseHistory;
    }

    /**
     * Saves the current subscriptions before reloading, so findSubscription and
     * updateSubscriptionMinutes keep working on them while the load runs. If loadBalanceInfo
     * throws, neither the flag nor the counter changes.
     */
    public void requestBalanceInfo() {
        Logger.logDebug(LOG_TAG, "balance info requested");
        try {
            if (balanceInfo != null) {
                subscriptions = balanceInfo.getSubscriptions();
            }
            credits.loadBalanceInfo();
            subscriptionsCached = true;
            loadCount++;
        } catch (MimevanApiException e) {
            Logger.logErrorWithException(LOG_TAG, "Error reading balance info", e);
        }
    }

    /**
     * Once the listener has succeeded, the earlier success is broadcast again instead of fetching
     * the history a second time.
     */
    public void loadPurchaseHistory() {
        if (!purchaseHistoryListener.isSucceeded()) {
            credits.loadPurchaseHistory();
        } else {
            purchaseHistoryListener.broadcastSuccess();
        }
    }

    public synchronized boolean isNotified() {
        return notified;
    }

    /**
     * Wraps each subscription in a ParcelableSubscription. Returns null when no list is available,
     * and an empty list only when the source list is empty.
     */
    public List<ParcelableSubscription> getSubscriptions() {
        List<ParcelableSubscription> result = null;
        List<Subscription> subscriptions = getCachedSubscriptions();
        if (subscriptions != null) {
            result = new ArrayList<>(subscriptions.size());
            for (Subscription subscription : subscriptions) {
                result.add(new ParcelableSubscription(subscription));
            }
        }
        return result;
    }

    /**
     * Leaves out subscriptions with exactly 0 remaining minutes; unlimited ones (-1) are kept.
     */
    public List<ParcelableSubscription> getActiveSubscriptions() {
        List<ParcelableSubscription> result = null;
        List<ParcelableSubscription> subscriptions = getSubscriptions();
        if (subscriptions != null) {
            result = new ArrayList<>(subscriptions.size());
            for (ParcelableSubscription subscription : subscriptions) {
                if (subscription.getRemainingMinutes() != 0) {
                    result.add(subscription);
                }
            }
        }
        return result;
    }
}

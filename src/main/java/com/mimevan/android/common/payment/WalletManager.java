/*
 * Loads the reseller's wallet info through a process-wide singleton, one request at a time.
 * loadWalletInfo stores the caller's callback and sets a loading flag under a lock. When the
 * service answers, the shared WalletInfoCallback clears both under the same lock and then calls
 * the stored callback outside it. On success it also broadcasts a wallet-loaded intent.
 */
package com.mimevan.android.common.payment;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.model.ProductType;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.api.IReseller;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.Phone;
import com.mimevan.api.phone.Reseller;

public class WalletManager {

    private static WalletManager instance = new WalletManager();

    /**
     * True from the start of a request until its result arrives; guarded by lock.
     */
    private boolean loading;
    private boolean walletLoaded;
    /**
     * Callback of the request in flight, or null when there is none; guarded by lock.
     */
    private AsyncCallback pendingCallback;
    private final AccountManager2 session = AccountManager2.getInstance();
    /**
     * One listener instance is reused for every request.
     */
    private final WalletInfoCallback walletInfoListener = new WalletInfoCallback();

    private ProductType productType = BaseApplication.getSettings().productType;
    private final Object lock = new Object();
    private final IReseller resellerService = Reseller.getInterface(Phone.instance());

    public static WalletManager getInstance() {
        return instance;
    }

    private WalletManager() {
    }

    public void loadWalletInfo(@Nullable AsyncCallback resultListener) {
        // only one wallet info request runs at a time
        synchronized (lock) {
            if (session.isLoggedIn()) {
                // While a request is in flight, a new call returns without storing resultListener,
                // so that listener is never called; only the first caller gets the result.
                if (!loading) {
                    pendingCallback = resultListener;
                    resellerService.setLoadWalletInfoListener(walletInfoListener);
                    resellerService.loadWalletInfo();
                    loading = true;
                }
            } else {
                CommonUtils.notifyNotSignedIn(resultListener);
            }
        }
    }

    private class WalletInfoCallback implements AsyncCallback {

        public WalletInfoCallback() {
        }

        @Override
        public void onFailed(int error, String description) {
            Logger.logDebug(WalletInfoCallback.class, "onFailed(" + error + ", " + description + ")");
            walletLoaded = false;
            final AsyncCallback callback;
            synchronized (lock) {
                // Clearing the flag here lets the next loadWalletInfo start a new request, even
                // one made from inside the callback below.
                loading = false;
                callback = pendingCallback;
                pendingCallback = null;
            }
            // The pending callback fires at most once per request and is cleared before it runs, so
            // a later result can't reach it.
            if (callback != null) {
                // The callback runs outside the lock, so other threads calling loadWalletInfo are
                // not held up while it runs.
                callback.onFailed(error, description);
            }
        }

        @Override
        public void onSucceeded() {
            Logger.logDebug(WalletInfoCallback.class, "onSucceeded()");
            walletLoaded = true;
            final AsyncCallback callback;
            synchronized (lock) {
                loading = false;
                callback = pendingCallback;
                pendingCallback = null;
            }
            if (callback != null) {
                callback.onSucceeded();
            }
            // The broadcast goes out only on success, after the caller's callback, and also when
            // no caller was waiting.
            final Intent walletBalanceChanged = new Intent("com.mimevan.common.event.WALLET_BALANCE_LOADED");
            BaseBroadcastReceiver.sendBroadcast(walletBalanceChanged);
        }
    }
}

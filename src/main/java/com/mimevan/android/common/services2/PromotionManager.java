/*
 * Loads promotions by code one at a time through the IPromotions interface and reports each result
 * to a single pending callback. An atomic flag marks a load as running. loadPromotion claims the
 * flag before starting a load. The load listener, installed once in the constructor, releases the
 * flag and broadcasts a LOAD_PROMOTIONS_FREE event after success or failure. A request made while
 * a load is running is logged and dropped without calling its callback, so isIdle or the broadcast
 * tell when a new load can start. Deletion installs its own listener on each call and does not use
 * the flag.
 */
package com.mimevan.android.common.services2;

import android.text.TextUtils;

import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.common.model.ResultCallback;
import com.mimevan.api.IPromotions;
import com.mimevan.api.Promotion;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.Phone;
import com.mimevan.api.phone.Promotions;

import java.util.concurrent.atomic.AtomicBoolean;

public class PromotionManager {
    public static final Class<?> TAG = PromotionManager.class;

    private static PromotionManager instance = new PromotionManager();

    private final IPromotions promotions = Promotions.getInterface(Phone.instance());
    /**
     * This is the callback for the load in flight. It is set only after the flag is claimed and is
     * cleared once answered.
     */
    private ResultCallback<PromotionInfo> pendingCallback = null;
    /**
     * True when no load is running.
     */
    private AtomicBoolean idle = new AtomicBoolean(true);

    public static PromotionManager getInstance() {
        return instance;
    }

    private PromotionManager() {
        Logger.logInfoMessage(TAG, "set listener");
        // Registered once for the singleton's lifetime, so every loadItem result arrives here.
        promotions.setLoadItemListener(new AsyncCallback() {
            @Override
            public void onFailed(int code, String errorText) {
                Logger.logInfoMessage(TAG, "onFailed and error " + errorText + " and error code " + code);
                if (pendingCallback != null) {
                    pendingCallback.onError(code, errorText);
                    pendingCallback = null;
                }
                //The mutex is released
                idle.set(true);
                BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.event.LOAD_PROMOTIONS_FREE");
            }

            @Override
            public void onSucceeded() {
                Logger.logInfoMessage(TAG, "onSucceeded with code ");
                // The item is read while the flag is still held, so no other load can have
                // started.
                Promotion pI = promotions.getItem();
                if (pendingCallback != null) {
                    pendingCallback.onSuccess(new PromotionInfo(pI));
                    pendingCallback = null;
                }
                //The mutex is released
                idle.set(true);
                BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.event.LOAD_PROMOTIONS_FREE");
            }
        });
    }

    public void loadReferralPromotion(ResultCallback<PromotionInfo> callback) {
        loadPromotion("referral", callback);
    }

    public void loadPromotion(String promo, ResultCallback<PromotionInfo> callback) {
        Logger.logInfoMessage(TAG, "load item with code " + promo + " and callback " + callback);
        if (!TextUtils.isEmpty(promo)) {
            //take the boolean mutex; proceed only if no load is in progress
            if (!idle.getAndSet(false)) {
                // A busy call returns here without invoking its callback.
                Logger.logError(TAG, "load item when busy with code " + promo + " and callback " + callback);
                return;
            }
            // Stored before loadItem so that a result delivered right away still finds it.
            pendingCallback = callback;
            promotions.loadItem(promo);
        } else {
            Logger.reportError(TAG, "Loading item with empty code");
            // An empty or null code fails at once with code 0 and an empty message, without
            // touching the flag.
            callback.onError(0, "");
        }
    }

    public void loadAfterLoginPromotion(ResultCallback<PromotionInfo> callback) {
        loadPromotion("afterlogin", callback);
    }

    public void deletePromotion(String promo,
                                final AsyncCallback callback) {
        // Each call installs a listener that forwards the result to this call's callback.
        promotions.setDeleteItemListener(new AsyncCallback() {
            @Override
            public void onFailed(int code, String errorText) {
                callback.onFailed(code, errorText);
            }

            @Override
            public void onSucceeded() {
                callback.onSucceeded();
            }
        });
        // An empty code sends no request.
        if (!TextUtils.isEmpty(promo)) {
            promotions.deleteItem(promo);
        }
    }

    public boolean isIdle() {
        return idle.get();
    }
}

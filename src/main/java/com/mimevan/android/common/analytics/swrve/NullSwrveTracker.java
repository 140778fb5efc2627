/*
 * SwrveTracker that ignores almost every call, used while no event-sending tracker is installed.
 * Through create, callers choose between two variants. One queues events in the shared
 * PendingSwrveTracker and parks deep-link intents for logged-out users; the other drops those
 * calls as well. Queued events are replayed by PendingSwrveTracker.flushPendingEvents once
 * SwrveManager holds a SwrveEventTracker.
 */
package com.mimevan.android.common.analytics.swrve;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mimevan.android.common.broadcast.DeepLinks;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.services2.AccountManager2;

import java.util.HashMap;
import java.util.List;

public abstract class NullSwrveTracker implements SwrveTracker {
    protected NullSwrveTracker() {
    }

    /**
     * With sendEvents true, trackEvent and setPendingIntent keep the base behaviour below. With
     * false, both are overridden to do nothing, which is the variant SwrveManager's default
     * instance builds.
     */
    static NullSwrveTracker create(boolean sendEvents) {
        NullSwrveTracker nullSwrveTracker;
        if (sendEvents) {
            nullSwrveTracker = new NullSwrveTracker() {
                // use all functions from super class
            };
        } else {
            // ignore events and intents entirely
            nullSwrveTracker = new NullSwrveTracker() {
                @Override
                public void trackEvent(@NonNull String... path) {
                }

                @Override
                public void setPendingIntent(@NonNull Intent intent) {
                }
            };
        }

        return nullSwrveTracker;
    }

    @Override
    @Nullable
    public HashMap<String, String> getCustomAttributes() {
        // No custom attributes are supplied.
        return null;
    }

    @Override
    public void initialize() {
        // do nothing
    }

    @Override
    public void trackPaymentSubmitted(List<PaymentItem> items) {
        //do nothing
    }

    @Override
    public void trackAddedToCart(List<PaymentItem> items, String screen) {
        //do nothing
    }

    @Override
    public void trackPurchased(List<PaymentItem> items) {
        //do nothing
    }

    @Override
    public void trackPurchasePending(List<PaymentItem> items) {
        //do nothing
    }

    @Override
    public void identify(final String login) {
        // do nothing
    }

    /**
     * Each call's path is stored as one array and later replayed as one trackEvent call. Nothing
     * is removed from the queue until a flush replays it.
     */
    @Override
    public void trackEvent(@NonNull String... path) {
        // queue events until the real tracker is available
        SwrveManager.getPendingTracker().queueEvent(path);
    }

    @Override
    public void setPendingIntent(@NonNull Intent intent) {
        // Acts only for logged-out users; intents for logged-in users are dropped.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            // Sets the manager's user id to the open-screen URL for signin, then parks the intent
            // for dispatchPending to hand back later.
            SwrveManager.getInstance().setUserId(DeepLinks.openScreenUrl + "signin");
            SwrveManager.getPendingTracker().setPendingIntent(intent);
        }
    }

    @Override
    public void trackPayWith(String paymentMethod) {
        // do nothing
    }

    @Override
    public void trackPurchaseDeclined(List<PaymentItem> items) {
        // do nothing
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityLowMemory(Activity activity) {
        // do nothing
    }
}

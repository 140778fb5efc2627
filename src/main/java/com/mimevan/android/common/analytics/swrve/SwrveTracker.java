/*
 * Declares what a Swrve tracker handles: per-activity lifecycle callbacks, identification,
 * free-form event paths, and cart and purchase events built from PaymentItem lists. SwrveManager
 * holds one current implementation. The ones here are NullSwrveTracker, which ignores or queues
 * calls, and subclasses of SwrveEventTracker, which log them.
 */
package com.mimevan.android.common.analytics.swrve;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mimevan.android.common.model.PaymentItem;

import java.util.HashMap;
import java.util.List;

public interface SwrveTracker {

    void initialize();

    void onActivityCreated(Activity activity);

    void setPendingIntent(@NonNull Intent intent);

    void trackPaymentSubmitted(List<PaymentItem> items);

    void trackAddedToCart(List<PaymentItem> items, String screen);

    void identify(String swrveId);

    /**
     * SwrveEventTracker joins the segments with dots into one event name.
     */
    void trackEvent(@NonNull String... path);

    /**
     * May be null. SwrveEventTracker merges a non-null result last, so its keys win.
     */
    @Nullable
    HashMap<String, String> getCustomAttributes();

    void onActivityResumed(Activity activity);

    void trackPayWith(String paymentMethod);

    void trackPurchased(List<PaymentItem> items);

    void onActivityPaused(Activity activity);

    void trackPurchasePending(List<PaymentItem> items);

    void onActivityStopped(Activity activity);

    void trackPurchaseDeclined(List<PaymentItem> items);

    void onActivityDestroyed(Activity activity);

    void onActivityLowMemory(Activity activity);
}

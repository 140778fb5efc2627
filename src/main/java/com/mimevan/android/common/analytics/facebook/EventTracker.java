/*
 * Declares the app-event calls for registration, app activation and deactivation, country
 * browsing, cart and purchase. FacebookEventTracker sends them as Facebook app events, and
 * NoOpEventTracker drops them.
 */
package com.mimevan.android.common.analytics.facebook;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.api.PrimaryRate;

import java.util.List;

public interface EventTracker {
    void trackInitiatedRegistration();

    void trackActivateApp(@NonNull Context context);

    void trackCountryView(@NonNull PrimaryRate rate);

    void trackCountrySearch(@NonNull String query);

    /**
     * The screen argument is ignored by FacebookEventTracker.
     */
    void trackAddedToCart(@NonNull List<PaymentItem> items, @NonNull String screen);

    void trackCompletedRegistration();

    void trackDeactivateApp(@NonNull Context context);

    void trackCompletedPurchase(@NonNull List<PaymentItem> items, @NonNull String screen);
}

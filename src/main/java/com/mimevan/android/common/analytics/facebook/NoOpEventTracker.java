/*
 * EventTracker whose methods all do nothing. FacebookEventTracker.getInstance returns one until
 * its static field is replaced, so callers can track events unconditionally and nothing is sent.
 */
package com.mimevan.android.common.analytics.facebook;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.api.PrimaryRate;

import java.util.List;

public class NoOpEventTracker implements EventTracker {
    @Override
    public void trackInitiatedRegistration() {

    }

    @Override
    public void trackActivateApp(@NonNull Context context) {

    }

    @Override
    public void trackCountryView(@NonNull PrimaryRate rate) {

    }

    @Override
    public void trackCountrySearch(@NonNull String query) {

    }

    @Override
    public void trackAddedToCart(@NonNull List<PaymentItem> items, @NonNull String screen) {

    }

    @Override
    public void trackCompletedRegistration() {

    }

    @Override
    public void trackDeactivateApp(@NonNull Context context) {

    }

    @Override
    public void trackCompletedPurchase(@NonNull List<PaymentItem> items, @NonNull String screen) {

    }
}

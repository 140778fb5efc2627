/*
 * Extends the tracker contract with balance, price-screen, call-quality and call-destination
 * events that the analytics tracker and TrackingSender both implement.
 */
package com.mimevan.android.account.analytics.screens;

import android.support.annotation.NonNull;

import com.mimevan.android.common.analytics.swrve.SwrveTracker;
import com.mimevan.api.PrimaryRate;

public interface TrackingEvents extends SwrveTracker {

	void trackBalance(float balance);

	void trackPrimaryRate(final PrimaryRate primaryRate);

	void trackCallQuality(String calleeNumber, int quality);

	void trackCallDestination(@NonNull String countryCode);

}

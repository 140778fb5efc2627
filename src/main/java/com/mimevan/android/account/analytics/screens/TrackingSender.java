/*
 * Tracker returned when full tracking is not used. Its four TrackingEvents methods do nothing in
 * either variant. create decides whether the inherited trackEvent and setPendingIntent keep their
 * base behaviour, when enabled, or are overridden to do nothing, when disabled.
 */
package com.mimevan.android.account.analytics.screens;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.mimevan.android.common.analytics.swrve.NullSwrveTracker;
import com.mimevan.api.PrimaryRate;

public abstract class TrackingSender extends NullSwrveTracker implements TrackingEvents {

	static TrackingSender create(boolean isEnabled) {
		// When enabled, trackEvent and setPendingIntent keep NullSwrveTracker's behaviour. When
		// disabled, both are overridden to do nothing.
		return isEnabled
				? new TrackingSender() {
		}
				: new TrackingSender() {
			@Override
			public void trackEvent(@NonNull String... events) {

			}

			@Override
			public void setPendingIntent(@NonNull Intent notification) {

			}
		};
	}

	@Override
	public void trackBalance(float balance) {

	}

	@Override
	public void trackPrimaryRate(PrimaryRate primaryRate) {

	}

	@Override
	public void trackCallQuality(String calleeNumber, int quality) {

	}

	@Override
	public void trackCallDestination(@NonNull String countryCode) {

	}
}

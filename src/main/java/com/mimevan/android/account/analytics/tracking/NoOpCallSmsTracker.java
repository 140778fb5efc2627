/*
 * Tracker used when tracking is disabled, chosen by FacebookCallSmsTracker.initTracker; recording
 * spending does nothing.
 */
package com.mimevan.android.account.analytics.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mimevan.android.common.analytics.facebook.NoOpEventTracker;

public class NoOpCallSmsTracker extends NoOpEventTracker implements CallSmsTracker {
	@Override
	public void trackCallSms(@NonNull String contentType, float value, @Nullable String destinationCountry) {
	}
}

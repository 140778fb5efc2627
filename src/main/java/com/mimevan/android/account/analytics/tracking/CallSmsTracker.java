/*
 * Event-tracker contract that adds one event recording credits spent on a call or an SMS, with an
 * optional destination country.
 */
package com.mimevan.android.account.analytics.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mimevan.android.common.analytics.facebook.EventTracker;

public interface CallSmsTracker extends EventTracker {

	void trackCallSms(@NonNull String contentType, float value, @Nullable String destinationCountry);
}

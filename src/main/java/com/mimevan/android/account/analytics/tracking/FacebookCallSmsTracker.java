/*
 * Records spending on calls and SMS as app events through the inherited app events logger.
 * initTracker picks this class or the no-op tracker depending on whether tracking is enabled, and
 * getTracker casts the shared instance, so initTracker must run first.
 */
package com.mimevan.android.account.analytics.tracking;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.android.common.analytics.facebook.FacebookEventTracker;

import java.util.UUID;

public class FacebookCallSmsTracker extends FacebookEventTracker implements CallSmsTracker {

	private static final Class<?> classTag = FacebookCallSmsTracker.class;

	public static void initTracker() {
		instance = isTrackingEnabled() ? new FacebookCallSmsTracker() : new NoOpCallSmsTracker();
	}

	public static CallSmsTracker getTracker() {
		return (CallSmsTracker) instance;
	}

	@Override
	public void trackCallSms(@NonNull String contentType, float value, @Nullable String destinationCountry) {
		// Any other content type is reported as an error and nothing is logged as an event.
		if (TextUtils.equals(contentType, "call")
				|| TextUtils.equals(contentType, "sms")) {

			Bundle params = new Bundle();
			params.putString("fb_content_type", contentType);
			// A random UUID gives every event its own content id.
			params.putString("fb_content_id", UUID.randomUUID().toString());
			if (!TextUtils.isEmpty(destinationCountry)) {
				// The country code is sent as its English name; the parameter is left out when the
				// code is null or empty.
				params.putString("Destination Country",
						RatesManager.getCountries().countryName(destinationCountry, "en"));
			}
			appEventsLogger.logEvent("fb_mobile_spent_credits", value, params);

			Logger.logInfoMessage(classTag, "trackCallSms");

		} else {
			Logger.reportError(classTag, "trackCallSms, wrong content type = " + contentType);
		}
	}
}

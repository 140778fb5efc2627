/*
 * Turns app-level tracking calls into named events and user attributes for the analytics event
 * tracker it extends. Country codes become lowercase, underscore-joined English country names, and
 * events are built by formatting a pattern through trackFormatted before trackEvent sends them.
 * The custom attributes report, for three companion package names, whether an app version name
 * could be found.
 */
package com.mimevan.android.account.analytics.screens;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mimevan.android.MimevanApp_;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.android.common.analytics.swrve.SwrveEventTracker;
import com.mimevan.api.InterpretedPhoneNumber;
import com.mimevan.api.PrimaryRate;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker extends SwrveEventTracker implements TrackingEvents {

	private static final Class<?> classTag = AnalyticsTracker.class;

	protected AnalyticsTracker() {
	}

	@NonNull
	public static String toCountrySlug(String countriesCode) {
		// Example: a name of "New Zealand" becomes "new_zealand"; a null or empty name yields
		// "unknown", so events keep a fixed shape.
		String countryName = RatesManager.getCountries().countryName(countriesCode, "en");
		return TextUtils.isEmpty(countryName)
				? "unknown"
				: countryName.toLowerCase().replaceAll(" ", "_");
	}

	@Override
	public void trackBalance(float balance) {
		Map<String, String> attributes = new HashMap<>();
		// The float goes in as its Java string form, e.g. 12.5f becomes "12.5".
		attributes.put("mimevan.balance.usd", String.valueOf(balance));
		onAttributesReady(attributes);
	}

	@Override
	public void trackPrimaryRate(PrimaryRate primaryRate) {
		if (primaryRate != null && primaryRate.getCountry() != null &&
				!TextUtils.isEmpty(primaryRate.getCountry().getCode())) {
			// Skipped entirely when the rate, its country or the country code is missing.
			trackFormatted("screen.prices.%s", toCountrySlug(primaryRate.getCountry().getCode()));
		}
	}

	@Override
	public void trackCallQuality(String calleeNumber, int quality) {
		InterpretedPhoneNumber numberInfo = MimevanApp_.getInstance()
				.getDataModule().interpret(calleeNumber);
		// Example: quality 4 for a number that resolves to "united_states" sends
		// "call.quality.all.4" and "call.quality.united_states.4"; numbers that cannot be
		// interpreted are counted under "unknown".
		String country = (numberInfo != null && !TextUtils.isEmpty(numberInfo.getCountryCode()))
				? toCountrySlug(numberInfo.getCountryCode())
				: "unknown";
		trackFormatted("call.quality.all.%s", String.valueOf(quality));
		trackFormatted("call.quality.%s.%s", country, String.valueOf(quality));
	}


	/**
	 * Sends a formatted event to the consumer.
	 *
	 * @param format See the String.format(String, Object... args)
	 * @param params See the String.format(String, Object... args)
	 */
	public void trackFormatted(@NonNull String format, @Nullable String... params) {
		// With no params the format passes through unchanged, as in "call.destination.all".
		trackEvent(String.format(format, (Object[]) params));
	}

	@Override
	@Nullable
	public HashMap<String, String> getCustomAttributes() {
		HashMap<String, String> attr = new HashMap<>();
		// Each flag is 1 when a version name is found for the package and 0 when the lookup
		// returns null.
		attr.put("mimevan.flag.has_agent_app_installed",
				String.valueOf(CommonUtils.getAppVersionName("com.mimevan.agent") == null ? 0 : 1));
		attr.put("mimevan.flag.has_plus_app_installed",
				String.valueOf(CommonUtils.getAppVersionName("com.mimevan.plus") == null ? 0 : 1));
		attr.put("mimevan.flag.has_nymcard_app_installed",
				String.valueOf(CommonUtils.getAppVersionName("com.mimevan.nymcard") == null ? 0 : 1));
		return attr;
	}

	@Override
	public void trackCallDestination(@NonNull String countryCode) {
		trackFormatted("call.destination.%s", toCountrySlug(countryCode));
		trackFormatted("call.destination.all");
	}
}

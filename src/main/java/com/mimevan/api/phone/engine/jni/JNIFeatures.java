/*
 * Reads feature flags and settings from native code: boolean switches, a count of free welcome
 * minutes, and a buy-credits URL for a given country code.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.IFeatures;

public class JNIFeatures implements IFeatures {

	@Override
	public native boolean isDevEnabled();

	@Override
	public native boolean isSSOEnabled();

	@Override
	public native boolean isFreeWelcomePackEnabled();

	@Override
	public native int getFreeWelcomeMinutes();

	@Override
	public native String getBuyCreditsUrl(String countryCode);

	@Override
	public native boolean isAdyenEnabled();
}

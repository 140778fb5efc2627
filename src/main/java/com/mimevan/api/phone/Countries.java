/*
 * Hands out one shared JNICountries as the ICountries, created on the first getInterface call and
 * returned unchanged on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.ICountries;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNICountries;

public final class Countries {

	private static ICountries instance;
	
	private Countries() { }
	
	public static ICountries getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNICountries();
		return instance;
	}
	
}

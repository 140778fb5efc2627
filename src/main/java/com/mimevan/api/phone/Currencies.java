/*
 * Hands out one shared JNICurrencies as the ICurrencies, created on the first getInterface call
 * and returned unchanged on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.ICurrencies;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNICurrencies;

public final class Currencies {

	private static ICurrencies instance;
	
	private Currencies() { }
	
	public static ICurrencies getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNICurrencies();
		return instance;
	}
	
}

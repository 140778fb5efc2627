/*
 * Hands out one shared JNIRates as the IRates, created on the first getInterface call and reused
 * afterwards.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.IRates;
import com.mimevan.api.phone.engine.jni.JNIRates;

public final class Rates {

	private static IRates instance;
	
	private Rates() { }
	
	public static IRates getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIRates();
		return instance;
	}
	
}

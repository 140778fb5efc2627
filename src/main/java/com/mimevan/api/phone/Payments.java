/*
 * Hands out one shared JNIPayments as the IPayments, created on the first getInterface call and
 * returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPayments;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNIPayments;

public final class Payments {

	private static IPayments instance;
	
	private Payments() { }
	
	public static IPayments getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIPayments();
		return instance;
	}
	
}

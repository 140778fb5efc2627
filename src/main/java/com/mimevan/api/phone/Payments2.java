/*
 * Hands out one shared JNIPayments2 as the IPayments2, created on the first getInterface call and
 * returned unchanged on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPayments2;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNIPayments2;

public final class Payments2 {

	private static IPayments2 instance;
	
	private Payments2() { }
	
	public static IPayments2 getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIPayments2();
		return instance;
	}
	
}

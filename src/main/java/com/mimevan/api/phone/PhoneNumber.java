/*
 * Hands out one shared JNIPhoneNumber as the IPhoneNumber, created on the first getInterface call
 * and returned unchanged on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.IPhoneNumber;
import com.mimevan.api.phone.engine.jni.JNIPhoneNumber;

public final class PhoneNumber {

	private static IPhoneNumber instance;
	
	private PhoneNumber() { }
	
	public static IPhoneNumber getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIPhoneNumber();
		return instance;
	}
	
}

/*
 * Hands out one shared JNIAccountVerification as the IAccountVerification, built on the first
 * getInterface call; every later call returns that same object.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IAccountVerification;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNIAccountVerification;

public final class AccountVerification {

	private static IAccountVerification instance;
	
	private AccountVerification() { }
	
	public static IAccountVerification getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIAccountVerification();
		return instance;
	}
	
}

/*
 * Hands out one shared JNIAccount as the IAccount, created on the first getInterface call and
 * returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IAccount;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNIAccount;

public final class Account {

	private static IAccount instance;
	
	private Account() { }
	
	public static IAccount getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIAccount();
		return instance;
	}
	
}

/*
 * Hands out one shared JNICredits as the ICredits, created on the first getInterface call and
 * returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.ICredits;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNICredits;

public final class Credits {

	private static ICredits instance;
	
	private Credits() { }
	
	public static ICredits getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNICredits();
		return instance;
	}
	
}

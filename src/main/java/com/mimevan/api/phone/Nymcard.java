/*
 * Hands out one shared JNINymcard as the INymcard, created on the first getInterface call and
 * returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.INymcard;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNINymcard;

public final class Nymcard {

	private static INymcard instance;
	
	private Nymcard() { }
	
	public static INymcard getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNINymcard();
		return instance;
	}
	
}

/*
 * Hands out one shared JNISupport as the ISupport, created on the first getInterface call and
 * returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.ISupport;
import com.mimevan.api.phone.engine.jni.JNISupport;

public final class Support {

	private static ISupport instance;
	
	private Support() { }
	
	public static ISupport getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNISupport();
		return instance;
	}
	
}

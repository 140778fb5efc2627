/*
 * Hands out one shared JNICallerId as the ICallerId, created on the first getInterface call and
 * returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.ICallerId;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNICallerId;

public final class CallerId {

	private static ICallerId instance;
	
	private CallerId() { }
	
	public static ICallerId getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNICallerId();
		return instance;
	}
	
}

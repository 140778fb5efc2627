/*
 * Hands out one shared JNICalls as the ICalls, created on the first getInterface call and reused
 * afterwards.
 */
package com.mimevan.api.phone;

import com.mimevan.api.ICalls;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNICalls;

public final class Calls {

	private static ICalls instance;
	
	private Calls() { }
	
	public static ICalls getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNICalls();
		return instance;
	}
	
}

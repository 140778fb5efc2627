/*
 * Hands out one shared JNIHistory as the IHistory, created on the first getInterface call and
 * returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IHistory;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNIHistory;

public final class History {

	private static IHistory instance;
	
	private History() { }
	
	public static IHistory getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIHistory();
		return instance;
	}
	
}

/*
 * Hands out one shared JNIAnalytics as the IAnalytics, created on the first getInterface call and
 * returned unchanged on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IAnalytics;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNIAnalytics;

public final class Analytics {

	private static IAnalytics instance;
	
	private Analytics() { }
	
	public static IAnalytics getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIAnalytics();
		return instance;
	}
	
}

/*
 * Hands out one shared JNILoginHelper as the ILoginHelper, created on the first getInterface call
 * and returned unchanged on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.ILoginHelper;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNILoginHelper;

public final class LoginHelper {

	private static ILoginHelper instance;
	
	private LoginHelper() { }
	
	public static ILoginHelper getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNILoginHelper();
		return instance;
	}
	
}

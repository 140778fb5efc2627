/*
 * Hands out one shared JNIUtils as the IUtils, created on the first getInterface call and reused
 * afterwards.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.IUtils;
import com.mimevan.api.phone.engine.jni.JNIUtils;

public final class Utils {

	private static IUtils instance;
	
	private Utils() { }
	
	public static IUtils getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIUtils();
		return instance;
	}
	
}

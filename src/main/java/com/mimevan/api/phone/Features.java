/*
 * Hands out one shared JNIFeatures as the IFeatures, created on the first getInterface call and
 * returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IFeatures;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNIFeatures;

public final class Features {

	private static IFeatures instance;
	
	private Features() { }
	
	public static IFeatures getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIFeatures();
		return instance;
	}
	
}

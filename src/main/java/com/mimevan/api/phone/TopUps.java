/*
 * Hands out one shared JNITopUps as the ITopUps, created on the first getInterface call and
 * returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.ITopUps;
import com.mimevan.api.phone.engine.jni.JNITopUps;

public final class TopUps {

	private static ITopUps instance;
	
	private TopUps() { }
	
	public static ITopUps getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNITopUps();
		return instance;
	}
	
}

/*
 * Hands out one shared JNIUploads as the IUploads, created on the first getInterface call and
 * returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.IUploads;
import com.mimevan.api.phone.engine.jni.JNIUploads;

public final class Uploads {

	private static IUploads instance;
	
	private Uploads() { }
	
	public static IUploads getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIUploads();
		return instance;
	}
	
}

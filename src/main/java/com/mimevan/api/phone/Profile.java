/*
 * Hands out one shared JNIProfile as the IProfile, created on the first getInterface call and
 * returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.IProfile;
import com.mimevan.api.phone.engine.jni.JNIProfile;

public final class Profile {

	private static IProfile instance;
	
	private Profile() { }
	
	public static IProfile getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIProfile();
		return instance;
	}
	
}

/*
 * Hands out one shared JNILocation as the ILocation, created on the first getInterface call and
 * returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.ILocation;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNILocation;

public final class Location {

	private static ILocation instance;
	
	private Location() { }
	
	public static ILocation getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNILocation();
		return instance;
	}
	
}

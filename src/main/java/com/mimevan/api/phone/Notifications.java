/*
 * Hands out one shared JNINotifications as the INotifications, built when getInterface first finds
 * the field null and returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.INotifications;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNINotifications;

public final class Notifications {

	private static INotifications instance;
	
	private Notifications() { }
	
	public static INotifications getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNINotifications();
		return instance;
	}
	
}

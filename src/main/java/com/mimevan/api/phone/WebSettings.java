/*
 * Hands out one shared JNIWebSettings as the IWebSettings, created on the first getInterface call
 * and returned unchanged on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.IWebSettings;
import com.mimevan.api.phone.engine.jni.JNIWebSettings;

public final class WebSettings {

	private static IWebSettings instance;
	
	private WebSettings() { }
	
	public static IWebSettings getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIWebSettings();
		return instance;
	}
	
}

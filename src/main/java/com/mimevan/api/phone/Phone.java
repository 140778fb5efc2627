/*
 * Keeps one shared JNIPhone as the IPhone, built on the first instance() call; setAndroidContext
 * hands the Android Context straight to JNIPhone's static setter.
 */
package com.mimevan.api.phone;

import android.content.Context;

import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNIPhone;

public final class Phone {

	private static IPhone instance;
	
	private Phone() { }
	
	public static IPhone instance() {
		if (instance == null)
			instance = new JNIPhone();
		return instance;
	}
	
	public static void setAndroidContext(Context context) {
		JNIPhone.setAndroidContext(context);
	}
	
}

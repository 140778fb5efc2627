/*
 * Hands out one shared JNISms as the ISms, created on the first getInterface call and reused
 * afterwards.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.ISms;
import com.mimevan.api.phone.engine.jni.JNISms;

public final class Sms {

	private static ISms instance;
	
	private Sms() { }
	
	public static ISms getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNISms();
		return instance;
	}
	
}

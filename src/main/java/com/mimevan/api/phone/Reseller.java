/*
 * Hands out one shared JNIReseller as the IReseller, created on the first getInterface call and
 * returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.IReseller;
import com.mimevan.api.phone.engine.jni.JNIReseller;

public final class Reseller {

	private static IReseller instance;
	
	private Reseller() { }
	
	public static IReseller getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIReseller();
		return instance;
	}
	
}

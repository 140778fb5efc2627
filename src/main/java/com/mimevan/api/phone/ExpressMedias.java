/*
 * Hands out one shared JNIExpressMedias as the IExpressMedias, built when getInterface first finds
 * the field null and returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IExpressMedias;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNIExpressMedias;

public final class ExpressMedias {

	private static IExpressMedias instance;
	
	private ExpressMedias() { }
	
	public static IExpressMedias getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIExpressMedias();
		return instance;
	}
	
}

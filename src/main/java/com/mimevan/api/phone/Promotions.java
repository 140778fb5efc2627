/*
 * Hands out one shared JNIPromotions as the IPromotions, created on the first getInterface call
 * and returned unchanged on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.IPromotions;
import com.mimevan.api.phone.engine.jni.JNIPromotions;

public final class Promotions {

	private static IPromotions instance;
	
	private Promotions() { }
	
	public static IPromotions getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIPromotions();
		return instance;
	}
	
}

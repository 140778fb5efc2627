/*
 * Hands out one shared JNICreditCards as the ICreditCards, created on the first getInterface call
 * and returned unchanged on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.ICreditCards;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNICreditCards;

public final class CreditCards {

	private static ICreditCards instance;
	
	private CreditCards() { }
	
	public static ICreditCards getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNICreditCards();
		return instance;
	}
	
}

/*
 * Hands out one shared JNIPhoneBook as the IPhoneBook, created on the first getInterface call and
 * returned unchanged on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.IPhoneBook;
import com.mimevan.api.phone.engine.jni.JNIPhoneBook;

public final class PhoneBook {

	private static IPhoneBook instance;
	
	private PhoneBook() { }
	
	public static IPhoneBook getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIPhoneBook();
		return instance;
	}
	
}

/*
 * Hands out one shared JNIHelloPoints as the IHelloPoints, created on the first getInterface call
 * and returned unchanged on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IHelloPoints;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNIHelloPoints;

public final class HelloPoints {

	private static IHelloPoints instance;
	
	private HelloPoints() { }
	
	public static IHelloPoints getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIHelloPoints();
		return instance;
	}
	
}

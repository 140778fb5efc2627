/*
 * Hands out one shared JNIStatement as the IStatement, created on the first getInterface call and
 * returned unchanged on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.IStatement;
import com.mimevan.api.phone.engine.jni.JNIStatement;

public final class Statement {

	private static IStatement instance;
	
	private Statement() { }
	
	public static IStatement getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIStatement();
		return instance;
	}
	
}

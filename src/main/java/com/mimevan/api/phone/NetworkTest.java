/*
 * Hands out one shared JNINetworkTest as the INetworkTest, created on the first getInterface call
 * and returned unchanged on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.INetworkTest;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNINetworkTest;

public final class NetworkTest {

	private static INetworkTest instance;
	
	private NetworkTest() { }
	
	public static INetworkTest getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNINetworkTest();
		return instance;
	}
	
}

/*
 * Hands out one shared JNIStore as the IStore, created on the first getInterface call and reused
 * afterwards.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.IStore;
import com.mimevan.api.phone.engine.jni.JNIStore;

public final class Store {

	private static IStore instance;
	
	private Store() { }
	
	public static IStore getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIStore();
		return instance;
	}
	
}

/*
 * Hands out one shared JNIFavorites as the IFavorites, created on the first getInterface call and
 * returned unchanged on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IFavorites;
import com.mimevan.api.IPhone;
import com.mimevan.api.phone.engine.jni.JNIFavorites;

public final class Favorites {

	private static IFavorites instance;
	
	private Favorites() { }
	
	public static IFavorites getInterface(IPhone phone) {
		if (instance == null)
			instance = new JNIFavorites();
		return instance;
	}
	
}

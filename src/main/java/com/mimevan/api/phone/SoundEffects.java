/*
 * Hands out one shared AndroidSoundEffects as the ISoundEffects, built when getInterface first
 * finds the field null and returned on every later call.
 */
package com.mimevan.api.phone;

import com.mimevan.api.IPhone;
import com.mimevan.api.ISoundEffects;
import com.mimevan.api.phone.engine.jni.android.AndroidSoundEffects;

public final class SoundEffects {

	private static ISoundEffects instance;
	
	private SoundEffects() { }
	
	public static ISoundEffects getInterface(IPhone phone) {
		if (instance == null)
			instance = new AndroidSoundEffects();
		return instance;
	}
	
}

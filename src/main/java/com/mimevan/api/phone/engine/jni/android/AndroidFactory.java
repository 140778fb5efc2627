/*
 * Picks the Bluetooth implementation by platform level: AndroidBluetooth8 from FROYO on, otherwise
 * the logging-only AndroidBluetooth7.
 */
package com.mimevan.api.phone.engine.jni.android;

import android.content.Context;
import android.os.Build;

public class AndroidFactory {

	private AndroidFactory() {
		// NOOP
	}

	public static AndroidBluetooth newBluetooth(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new AndroidBluetooth8(context) : new AndroidBluetooth7(context);
	}

}

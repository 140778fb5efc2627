/*
 * Bluetooth control that does nothing: each lifecycle call and the on/off switch only logs a
 * warning that control is disabled on older devices. AndroidFactory returns it when the SDK level
 * is below FROYO.
 */
package com.mimevan.api.phone.engine.jni.android;

import android.content.Context;
import android.util.Log;

class AndroidBluetooth7 extends AndroidBluetooth {

	public AndroidBluetooth7(Context context) {
		super(context);
	}

	@Override
	public void initialize() {
		Log.w(getClass().getSimpleName(), "initialize(): Bluetooth control is disabled for devices older than 2.2");
	}

	@Override
	public void release() {
		Log.w(getClass().getSimpleName(), "release(): Bluetooth control is disabled for devices older than 2.2");
	}

	@Override
	public void setBluetoothOn(boolean on) {
		Log.w(getClass().getSimpleName(), "setBluetoothOn(): Bluetooth control is disabled for devices older than 2.2");
	}

}

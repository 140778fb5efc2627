/*
 * Abstract base for Bluetooth SCO audio control built on a context, with initialize/release hooks
 * and a switch that asks for audio to be routed over Bluetooth.
 */
package com.mimevan.api.phone.engine.jni.android;

import android.content.Context;

public abstract class AndroidBluetooth extends AndroidBase {

  @Override
  public abstract void initialize();

  @Override
  public abstract void release();

  public abstract void setBluetoothOn(boolean on);

  public AndroidBluetooth(Context context) {
    super(context);
  }

}

package com.mimevan.api.phone.engine.jni.android;

import android.content.Context;

import com.mimevan.api.phone.engine.jni.JNISystem;

/**
 * Base of the Android device helpers: the Context and AudioManager come from JNISystem, and each
 * helper registers and drops its own resources in initialize and release.
 */
public abstract class AndroidBase extends JNISystem {

  public AndroidBase(Context context) {
    super(context);
  }

  public abstract void initialize();

  public abstract void release();

}

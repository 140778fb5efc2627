/*
 * Posts work to the Android main thread through one lazily created Handler shared by all
 * instances. If creating the Handler or posting throws, the runnable runs at once on the calling
 * thread instead.
 */
package com.mimevan.api.phone.engine.jni.android;

import android.os.Handler;
import android.os.Looper;

import com.mimevan.api.phone.engine.jni.IMainThread;

public class AndroidMainThread implements IMainThread {

	private static Handler hadler;
	
	@Override
	public void post(Runnable runnable) {
		try {
			if(hadler == null) {
				hadler = new Handler(Looper.getMainLooper());
			}
			hadler.post(runnable);
		} catch (Exception e) {
			runnable.run();
		}
	}

}

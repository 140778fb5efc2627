/*
 * Runs a Runnable through a platform handler that is chosen lazily on the first post() and reused
 * afterwards.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.phone.engine.jni.android.AndroidMainThread;
import com.mimevan.api.phone.engine.jni.desktop.DesktopMainThread;

public class JNIMainThread {
	private static IMainThread hadler = null;
	
	public static void post(Runnable runnable) {
		if (hadler == null) {		 	
			try {
				// This only probes for the class. A ClassNotFoundException, as on a desktop JVM,
				// selects the desktop fallback.
				Class.forName("android.os.Handler");
				hadler =  new AndroidMainThread();
			} catch (ClassNotFoundException e) {
				hadler =  new DesktopMainThread();
			}
		}
		hadler.post(runnable);
	}
}

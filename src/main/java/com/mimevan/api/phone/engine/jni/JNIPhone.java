/*
 * Entry point to the native engine. Its static initializer loads the native library when the class
 * is first initialized, before any of its native methods can run. Settings pass to initialize(),
 * and pause(), resume() and release() drive its lifecycle. Log level, size, file and logger are
 * set through native accessors. Audio controls are built in Java.
 */
package com.mimevan.api.phone.engine.jni;

import android.content.Context;

import com.mimevan.api.AppSettings;
import com.mimevan.api.IAudioControl;
import com.mimevan.api.ILogger;
import com.mimevan.api.IPhone;
import com.mimevan.api.listener.AsyncCallback;

public class JNIPhone implements IPhone {
	static {
		// The library name depends on the OS. It is MimevanApid when os.name contains "windows" in
		// any case, and MimevanApi otherwise.
		try {			
			String fileName = "MimevanApi";
			String osName = System.getProperty("os.name");
			if(osName != null && osName.toLowerCase().indexOf("windows") != -1) {
				fileName = "MimevanApid";
			}
			System.loadLibrary(fileName);
			System.out.println(fileName + " loaded");
		} catch(UnsatisfiedLinkError e) {
			// A missing library is only printed, not rethrown. Class initialization still
			// succeeds, and the failure appears later as an UnsatisfiedLinkError on the first
			// native call.
			System.out.println(System.getProperty("java.library.path") + "\n");
			e.printStackTrace();
		}
	}

	native public void setConfigLoadedListener(AsyncCallback listener);
	
	native public void initialize(AppSettings settings);
	@Override
	native public void pause();
	@Override
	native public void release();	
	native public void resume();
	
	native public int logLevel();
	native public void setLogLevel(int logLevel);

	public native int logSize();
	public native void setLogSize(int logSize);
	
	native public String logFile();
	native public void setLogFile(String file);
	
	@Override
	public native String version();
	
	native public void setLogger(ILogger logger);
	
	
	@Override
	public IAudioControl speakers() {
		// Speakers and microphone differ only by the int passed to JNIAudioControl, 0 here and 1
		// below. A new object is returned on every call.
		return new JNIAudioControl(0);
	}

	@Override
	public IAudioControl microphone() {
		return new JNIAudioControl(1);
	}
	

	/**
	 * This method is static, so it can be called before any instance exists. Calling it still runs
	 * the static block that loads the library.
	 */
	public static native void setAndroidContext(Context context);	
	
}

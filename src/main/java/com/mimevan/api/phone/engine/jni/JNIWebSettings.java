/*
 * Declares native configuration reads by key with a caller-supplied default. Getters are split
 * into global and user forms, each for boolean, float, int and String. loadGlobal() and loadUser()
 * take their listener directly rather than through a separate setter.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.IWebSettings;
import com.mimevan.api.listener.AsyncCallback;

public class JNIWebSettings implements IWebSettings {

	public native boolean getBoolean(String conf, boolean defaultValue);
	public native float getFloat(String conf, float defaultValue);
	public native int getInt(String conf, int defaultValue);
	public native String getString(String conf, String defaultValue);
	
	public native boolean getUserBoolean(String conf, boolean defaultValue);
	public native float getUserFloat(String conf, float defaultValue);
	public native int getUserInt(String conf, int defaultValue);
	public native String getUserString(String conf, String defaultValue);
	
	public native void loadGlobal(AsyncCallback listener);
	public native void loadUser(AsyncCallback listener);


}

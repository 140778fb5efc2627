/*
 * Declares native notification access. load() and saveToken() return nothing and each has its own
 * listener setter, while list() returns NotificationMessage entries.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.INotifications;
import com.mimevan.api.NotificationMessage;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class JNINotifications implements INotifications {

	public native void setLoadListener(AsyncCallback listener);
	public native void setSaveTokenListener(AsyncCallback listener);
	
	public native void load();
	public native void saveToken(String pushToken);
	
	public native List<NotificationMessage> list();
}

/*
 * Manages express media entries in native code. It provides sync and update listener setters, list
 * and lookup by item id, and sync, update, and complete with a country code. find takes a number
 * string and returns a string.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.ExpressMediaEntry;
import com.mimevan.api.IExpressMedias;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class JNIExpressMedias implements IExpressMedias {

	
	@Override
	public native void setSyncListener(AsyncCallback listener);

	@Override
	public native void setUpdateListener(AsyncCallback listener);
	
	@Override
	public native List<ExpressMediaEntry> list();

	@Override
	public native void sync();

	@Override
	public native ExpressMediaEntry get(String itemId);

	@Override
	public native void update(String itemId);

	@Override
	public native void complete(String itemId, String countryCode);

	@Override
	public native String find(String number);		
}

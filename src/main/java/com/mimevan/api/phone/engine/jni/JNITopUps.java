/*
 * Declares native top-ups. create() submits a TopUp and getCreatedItem() returns a string.
 * loadHistory() pairs with getHistory(), and loadItem() with getItem(). Each request has its own
 * listener setter.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.ITopUps;
import com.mimevan.api.TopUp;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class JNITopUps implements ITopUps {

	public native void setCreateListener(AsyncCallback listener);
	public native void setLoadHistoryListener(AsyncCallback listener);
	public native void setLoadItemListener(AsyncCallback listener);
	
	public native void create(TopUp topup);
	public native void loadHistory();
	public native void loadItem(String id);
	
	public native String getCreatedItem();
	public native List<TopUp> getHistory();
	public native TopUp getItem();
	
}

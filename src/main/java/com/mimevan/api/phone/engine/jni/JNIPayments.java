/*
 * Declares native payment calls. create() submits a Payment and getCreatedItem() returns a string.
 * loadItem() takes an id and getItem() returns a Payment. authorize3ds() passes an id together
 * with pares and md strings.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.IPayments;
import com.mimevan.api.Payment;
import com.mimevan.api.listener.AsyncCallback;

public class JNIPayments implements IPayments {

	public native void setAuthorize3dsListener(AsyncCallback listener);
	public native void setCreateListener(AsyncCallback listener);
	public native void setLoadItemListener(AsyncCallback listener);
	
	public native void authorize3ds(String id, String pares, String md);
	public native void create(Payment payment);
	public native void loadItem(String id);
	
	public native Payment getItem();
	public native String getCreatedItem();
	
}

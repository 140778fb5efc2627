/*
 * Declares a native phone book with sync, remove, list and search, plus a Java save() that turns
 * the phone list into an array.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.IPhoneBook;
import com.mimevan.api.PhoneBookEntry;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class JNIPhoneBook implements IPhoneBook {
	
	public native void setPhoneBookListener(AsyncCallback listener);
	
	public native void sync();
	public native void remove(String id);
	
	public native List<PhoneBookEntry> list();
	public native List<PhoneBookEntry> search(String query, int limit);
	
	private native void save(PhoneBookEntry entry, Object[] phones);
	
	public void save(PhoneBookEntry pbe) {
		// toArray() turns the phone collection into an Object[] for the private native overload. A
		// null pbe throws NullPointerException here.
		save(pbe, pbe.getPhones().toArray());
	}
}

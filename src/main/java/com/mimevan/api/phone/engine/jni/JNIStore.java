/*
 * Declares a native store catalogue. Free items and regular items load by category id, a single
 * item loads by id, and getters return the loaded lists or item. offlineItems() and
 * selectedItems() return lists directly, with no load request.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.IStore;
import com.mimevan.api.StoreItemEntry;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class JNIStore implements IStore {

	@Override
	public native void setLoadFreeItemsListener(AsyncCallback listener);	
	@Override
	public native void setLoadItemListener(AsyncCallback listener);
	@Override
	public native void setLoadItemsListener(AsyncCallback listener);
	
	@Override
	public native void loadFreeItems(String categoryId);
	@Override
	public void loadFreeItems() {
		// The no-argument form passes an empty category id to the native overload. loadItems()
		// below follows the same pattern.
		loadFreeItems("");
	}
	@Override
	public native void loadItem(String id);
	@Override
	public native void loadItems(String categoryId);
	@Override
	public void loadItems() {
		loadItems("");
	}
	
	@Override
	public native List<StoreItemEntry> getFreeItems();
	@Override
	public native StoreItemEntry getItem();
	@Override
	public native List<StoreItemEntry> getItems();
	@Override
	public native List<StoreItemEntry> offlineItems(String country_code, String language, String currency);
	@Override
	public native List<StoreItemEntry> selectedItems();
}

/*
 * Stores favorites in native code. The only Java logic is save(List), which copies the list into
 * an array for the native array overload.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.FavoriteEntry;
import com.mimevan.api.IFavorites;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class JNIFavorites implements IFavorites {

	@Override
	public native void setSyncListener(AsyncCallback listener);

	/**
	 * maxFavorites is passed to native code with no Java range check.
	 */
	@Override
	public native void populate(int maxFavorites);

	@Override
	public native void sync();

	@Override
	public native List<FavoriteEntry> list();

	public native void save(FavoriteEntry[] favorites);

	@Override
	public void save(List<FavoriteEntry> favorites) {
		// Copies elements in iteration order into an array sized by size(). An empty list sends an
		// empty array, and a null list throws NullPointerException at size().
		FavoriteEntry[] arrayFavorites = new FavoriteEntry[favorites.size()];
		int i = 0;
		for (FavoriteEntry favorite : favorites) {
			arrayFavorites[i++] = favorite;
		}
		save(arrayFavorites);
	}

	@Override
	public native String shortName(String phone, String locale);
}

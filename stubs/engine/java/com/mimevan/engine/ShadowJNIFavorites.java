// Robolectric shadow of JNIFavorites's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.FavoriteEntry;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNIFavorites;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIFavorites.class)
public class ShadowJNIFavorites {
    @Implementation
    protected void setSyncListener(AsyncCallback listener) {
        Engine.get().listen("favorites", listener);
    }

    @Implementation
    protected void sync() {
        Engine.get().syncFavorites();
    }

    @Implementation
    protected List<FavoriteEntry> list() {
        return Engine.get().favorites();
    }

    @Implementation
    protected void save(FavoriteEntry[] favorites) {
        Engine.get().saveFavorites(favorites);
    }

    @Implementation
    protected String shortName(String phone, String locale) {
        return Engine.get().shortName(phone);
    }
}

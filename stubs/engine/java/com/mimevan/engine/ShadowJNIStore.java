// Robolectric shadow of JNIStore's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.StoreItemEntry;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNIStore;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIStore.class)
public class ShadowJNIStore {
    @Implementation
    protected void setLoadFreeItemsListener(AsyncCallback listener) {
        Engine.get().listen("store.free", listener);
    }

    @Implementation
    protected void setLoadItemsListener(AsyncCallback listener) {
        Engine.get().listen("store.items", listener);
    }

    @Implementation
    protected void loadFreeItems(String categoryId) {
        Engine.get().loadFreeItems(categoryId);
    }

    @Implementation
    protected void loadItems(String categoryId) {
        Engine.get().loadItems(categoryId);
    }

    @Implementation
    protected List<StoreItemEntry> getFreeItems() {
        return Engine.get().items(true);
    }

    @Implementation
    protected List<StoreItemEntry> getItems() {
        return Engine.get().items(false);
    }

    /** The app hands in (country, currency, language). */
    @Implementation
    protected List<StoreItemEntry> offlineItems(String country_code, String language, String currency) {
        return Engine.get().offlineItems(country_code, language);
    }
}

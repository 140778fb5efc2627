// Robolectric shadow of JNIPromotions's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.Promotion;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNIPromotions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIPromotions.class)
public class ShadowJNIPromotions {
    @Implementation
    protected void setDeleteItemListener(AsyncCallback listener) {
        Engine.get().listen("promotions.delete", listener);
    }

    @Implementation
    protected void setLoadItemListener(AsyncCallback listener) {
        Engine.get().listen("promotions.item", listener);
    }

    @Implementation
    protected void deleteItem(String id) {
        Engine.get().deletePromotion(id);
    }

    @Implementation
    protected void loadItem(String id) {
        Engine.get().loadPromotion(id);
    }

    @Implementation
    protected Promotion getItem() {
        return Engine.get().loadedPromotion();
    }
}

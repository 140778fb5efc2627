/*
 * Declares native promotions. loadItem() and deleteItem() take an id, return nothing and each have
 * their own listener setter, and getItem() returns a Promotion.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.IPromotions;
import com.mimevan.api.Promotion;
import com.mimevan.api.listener.AsyncCallback;

public class JNIPromotions implements IPromotions {

    public native void setDeleteItemListener(AsyncCallback listener);
    public native void setLoadItemListener(AsyncCallback listener);

    public native void deleteItem(String id);
    public native void loadItem(String id);

    public native Promotion getItem();
}

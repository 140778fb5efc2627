/*
 * Declares native bindings for a second payment API: creating, loading and cancelling a payment,
 * and listing display methods for a recipient, each with its own listener setter. Requests return
 * void. Results come back from getCreatedId(), getItem(), getErrorContext() and methods().
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.IPayments2;
import com.mimevan.api.Payment2;
import com.mimevan.api.Payment2DisplayMethod;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class JNIPayments2 implements IPayments2 {

    public native void setCancelItemListener(AsyncCallback listener);
    public native void setCreateListener(AsyncCallback listener);
    public native void setLoadItemListener(AsyncCallback listener);
    public native void setLoadMethodsListener(AsyncCallback listener);

    public native void cancelItem(String id);
    public native void create(Payment2 payment);
    public native void loadItem(String id);
    public native void loadMethods(String recipient);

    public native Payment2 getItem();
    public native String getCreatedId();
    public native String getErrorContext();

    public native List<Payment2DisplayMethod> methods();

}

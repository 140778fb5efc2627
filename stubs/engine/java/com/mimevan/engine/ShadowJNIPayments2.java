// Robolectric shadow of JNIPayments2's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.Payment2;
import com.mimevan.api.Payment2DisplayMethod;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNIPayments2;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIPayments2.class)
public class ShadowJNIPayments2 {
    @Implementation
    protected void setCreateListener(AsyncCallback listener) {
        Engine.get().listen("payments.create", listener);
    }

    @Implementation
    protected void setLoadItemListener(AsyncCallback listener) {
        Engine.get().listen("payments.item", listener);
    }

    @Implementation
    protected void setLoadMethodsListener(AsyncCallback listener) {
        Engine.get().listen("payments.methods", listener);
    }

    @Implementation
    protected void create(Payment2 payment) {
        Engine.get().createPayment(payment);
    }

    @Implementation
    protected void loadItem(String id) {
        Engine.get().loadPayment(id);
    }

    @Implementation
    protected void loadMethods(String recipient) {
        Engine.get().loadMethods(recipient);
    }

    @Implementation
    protected Payment2 getItem() {
        return Engine.get().loadedPayment();
    }

    @Implementation
    protected String getCreatedId() {
        return Engine.get().createdPaymentId();
    }

    @Implementation
    protected List<Payment2DisplayMethod> methods() {
        return Engine.get().methods();
    }
}

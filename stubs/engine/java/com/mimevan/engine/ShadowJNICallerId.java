// Robolectric shadow of JNICallerId's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNICallerId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNICallerId.class)
public class ShadowJNICallerId {
    @Implementation
    protected void setListener(AsyncCallback listener) {
        Engine.get().listen("callerId", listener);
    }

    @Implementation
    protected void load() {
        Engine.get().loadCallerId();
    }

    @Implementation
    protected void confirmActivationCode(String code) {
        Engine.get().confirmCallerId(code);
    }

    @Implementation
    protected void sendActivationCode(String phoneNumber) {
        Engine.get().sendCallerIdCode(phoneNumber);
    }

    @Implementation
    protected String getCallerId() {
        return Engine.get().callerId();
    }

    @Implementation
    protected int getStatusInt() {
        return Engine.get().callerIdStatus();
    }

    @Implementation
    protected void reset() {
        Engine.get().resetCallerId();
    }
}

// Robolectric shadow of JNISms's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.SmsMessage;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNISms;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNISms.class)
public class ShadowJNISms {
    @Implementation
    protected void setSendListener(AsyncCallback listener) {
        Engine.get().listen("sms", listener);
    }

    @Implementation
    protected void send(String[] to, String text) {
        Engine.get().sendSms(to, text);
    }

    @Implementation
    protected SmsMessage parse(String msg) {
        return Engine.get().parseSms(msg);
    }
}

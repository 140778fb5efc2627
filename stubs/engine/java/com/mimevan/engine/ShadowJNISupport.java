// Robolectric shadow of JNISupport's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNISupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNISupport.class)
public class ShadowJNISupport {
    @Implementation
    protected void setListener(AsyncCallback listener) {
        Engine.get().listen("support", listener);
    }

    @Implementation
    protected String createOnlineTicket(String subject, String message) {
        return Engine.get().createTicket(subject, message);
    }

    @Implementation
    protected void attachFile(String ticketId, String path, boolean compress, String note) {
        Engine.get().attach(ticketId, path);
    }

    @Implementation
    protected void attachLogs(String ticketId, boolean compress) {
        Engine.get().attach(ticketId, "logs");
    }

    @Implementation
    protected void submitAll() {
        Engine.get().submitTickets();
    }
}

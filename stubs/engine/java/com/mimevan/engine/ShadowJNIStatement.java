// Robolectric shadow of JNIStatement's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.StatementEntry;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNIStatement;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIStatement.class)
public class ShadowJNIStatement {
    @Implementation
    protected void setLoadItemListener(AsyncCallback listener) {
        Engine.get().listen("statement", listener);
    }

    @Implementation
    protected void loadItem() {
        Engine.get().loadStatement();
    }

    @Implementation
    protected StatementEntry getItem() {
        return Engine.get().statement();
    }
}

// Robolectric shadow of JNIAccount's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.listener.IAccountListener;
import com.mimevan.api.phone.engine.jni.JNIAccount;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIAccount.class)
public class ShadowJNIAccount {
    @Implementation
    protected void setAccountListener(IAccountListener listener) {
        Engine.get().listen("account", listener);
    }

    @Implementation
    protected void login(String username, String password) {
        Engine.get().login(username, password);
    }

    @Implementation
    protected void logout() {
        Engine.get().logout();
    }

    @Implementation
    protected void cancelLogin() {
        Engine.get().cancelLogin();
    }

    @Implementation
    protected boolean online() {
        return Engine.get().online();
    }

    @Implementation
    protected boolean logged() {
        return Engine.get().logged();
    }
}

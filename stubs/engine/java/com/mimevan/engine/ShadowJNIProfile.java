// Robolectric shadow of JNIProfile's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.UserInfo;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNIProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIProfile.class)
public class ShadowJNIProfile {
    @Implementation
    protected void setLoadUserInfoListener(AsyncCallback listener) {
        Engine.get().listen("profile.load", listener);
    }

    @Implementation
    protected void setSaveUserInfoListener(AsyncCallback listener) {
        Engine.get().listen("profile.save", listener);
    }

    @Implementation
    protected void loadUserInfo() {
        Engine.get().loadUserInfo();
    }

    @Implementation
    protected void saveUserInfo(UserInfo ui) {
        Engine.get().saveUserInfo(ui);
    }

    @Implementation
    protected UserInfo getUserInfo() {
        return Engine.get().userInfo();
    }
}

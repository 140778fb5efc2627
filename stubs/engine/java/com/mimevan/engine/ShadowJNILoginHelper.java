// Robolectric shadow of JNILoginHelper's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.LoginErrorMessage;
import com.mimevan.api.UserInfo;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNILoginHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNILoginHelper.class)
public class ShadowJNILoginHelper {
    @Implementation
    protected void setActivateListener(AsyncCallback listener) {
        Engine.get().listen("login.activate", listener);
    }

    @Implementation
    protected void setAddUserListener(AsyncCallback listener) {
        Engine.get().listen("login.addUser", listener);
    }

    @Implementation
    protected void setCheckDeviceIdListener(AsyncCallback listener) {
        Engine.get().listen("login.device", listener);
    }

    @Implementation
    protected void setCheckEmailIsAvailableListener(AsyncCallback listener) {
        Engine.get().listen("login.email", listener);
    }

    @Implementation
    protected void setCheckUsernameIsAvailableListener(AsyncCallback listener) {
        Engine.get().listen("login.username", listener);
    }

    @Implementation
    protected void setConfirmResetPasswordListener(AsyncCallback listener) {
        Engine.get().listen("login.confirmReset", listener);
    }

    @Implementation
    protected void setCreateAuthTokenListener(AsyncCallback listener) {
        Engine.get().listen("login.token", listener);
    }

    @Implementation
    protected void setResetPasswordListener(AsyncCallback listener) {
        Engine.get().listen("login.reset", listener);
    }

    @Implementation
    protected void activate(String code) {
        Engine.get().activate(code);
    }

    @Implementation
    protected void checkDeviceId() {
        Engine.get().checkDeviceId();
    }

    /** The app hands in (user, login, password, referral or brand). */
    @Implementation
    protected void addUser(UserInfo ui, String login, String password, String referral) {
        Engine.get().addUser(ui, login, password, referral);
    }

    @Implementation
    protected void checkEmailIsAvailable(String email) {
        Engine.get().checkEmailIsAvailable(email);
    }

    @Implementation
    protected void checkUsernameIsAvailable(String login) {
        Engine.get().checkUsernameIsAvailable(login);
    }

    /** The app hands in the login of the reset link as the key. */
    @Implementation
    protected void confirmResetPassword(String key, String password) {
        Engine.get().confirmResetPassword(key, password);
    }

    @Implementation
    protected void createAuthToken() {
        Engine.get().createAuthToken();
    }

    @Implementation
    protected void resetPassword(String username, String email) {
        Engine.get().resetPassword(username, email);
    }

    @Implementation
    protected String getAuthToken() {
        return Engine.get().authToken();
    }

    @Implementation
    protected LoginErrorMessage getLastError() {
        return Engine.get().lastLoginError();
    }
}

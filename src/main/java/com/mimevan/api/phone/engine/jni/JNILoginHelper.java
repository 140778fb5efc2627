/*
 * Bridges account operations to native code: activation, device-id checks, adding a user, email
 * and username availability checks, password reset and its confirmation, and auth token creation.
 * Each operation has a listener setter of its own. Every request method returns void, so the only
 * Java-side readers shown are getAuthToken() and getLastError().
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.ILoginHelper;
import com.mimevan.api.LoginErrorMessage;
import com.mimevan.api.UserInfo;
import com.mimevan.api.listener.AsyncCallback;

public class JNILoginHelper implements ILoginHelper {

    /**
     * Does nothing; the class has no fields, so there is no Java-side state to set up.
     */
    public JNILoginHelper() {

    }

    public native void setActivateListener(AsyncCallback listener);
    public native void setAddUserListener(AsyncCallback listener);
    public native void setCheckDeviceIdListener(AsyncCallback listener);
    public native void setCheckEmailIsAvailableListener(AsyncCallback listener);
    public native void setCheckUsernameIsAvailableListener(AsyncCallback listener);
    public native void setConfirmResetPasswordListener(AsyncCallback listener);
    public native void setCreateAuthTokenListener(AsyncCallback listener);
    public native void setResetPasswordListener(AsyncCallback listener);

    public native void activate(String deviceId);
    public native void checkDeviceId();
    public void addUser(UserInfo ui, String password, String mobileNumber) {
        addUser(ui, password, mobileNumber, null);
    }
    /**
     * This is the native overload with an extra referral-code parameter. The three-argument
     * addUser() above delegates here and passes null as the last argument.
     */
    public native void addUser(UserInfo ui, String referralCode, String password, String mobileNumber);
    public native void checkEmailIsAvailable(String email);
    public native void checkUsernameIsAvailable(String login);
    public native void confirmResetPassword(String key, String password);
    public native void createAuthToken();
    public native void resetPassword(String username, String email);

    public native String getAuthToken();
    public native LoginErrorMessage getLastError();

}

/*
 * Wraps the login helper's account operations: registration, device and name checks, password
 * reset and activation. Each method registers a callback on the helper and then starts the
 * request, so the result reaches the caller asynchronously through that callback. addUser also
 * marks the new account as just registered, which AccountManager2 reads once after a successful
 * login. confirmResetPassword additionally announces its outcome through local broadcasts, with a
 * reason partly resolved by getErrorMessage.
 */
package com.mimevan.android.common.services2;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.R;
import com.mimevan.api.ILoginHelper;
import com.mimevan.api.LoginErrorMessage;
import com.mimevan.api.UserInfo;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.LoginHelper;
import com.mimevan.api.phone.Phone;

public class LoginManager {

    private static LoginManager instance = new LoginManager();
    private ILoginHelper loginHelper;

    private LoginManager() {
        this.loginHelper = LoginHelper.getInterface(Phone.instance());
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Maps only code 503, to the cannot_connect_msg string. Any other code, or a null context,
     * gives null, so callers fall back to the server's message.
     */
    public static String getErrorMessage(Context context, int returnCode) {
        String message = null;
        if (context != null) {
            switch (returnCode) {
                case 503:
                    message = context.getString(R.string.cannot_connect_msg);
                    break;
            }
        }
        return message;
    }

    public void addUser(@NonNull UserInfo info, @NonNull String login, @NonNull String password, @Nullable String brand, @NonNull AsyncCallback callback) {
        // The just-registered flag is stored under the email when SSO is on and under the login
        // otherwise. It is found after sign-in only if this name matches the username that
        // UserPrefs saves then.
        String loginName = FeatureManager.getInstance().isSsoEnabled() ? info.getEmail() : login;
        // The wrapper stores the flag before invoking the caller's callback, so it is in place
        // before the caller continues.
        this.loginHelper.setAddUserListener(new AsyncCallback() {
            @Override
            public void onSucceeded() {
                UserPrefs.getInstance().setJustRegistered(loginName, true);
                if (callback != null) {
                    callback.onSucceeded();
                }

            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailed(errorCode, errorMessage);
                }

            }
        });
        // A null or empty brand uses the overload without a brand.
        if (TextUtils.isEmpty(brand)) {
            this.loginHelper.addUser(info, login, password);
        } else {
            this.loginHelper.addUser(info, login, password, brand);
        }

    }

    public void checkDeviceId(@NonNull AsyncCallback callback) {
        this.loginHelper.setCheckDeviceIdListener(callback);
        this.loginHelper.checkDeviceId();
    }

    public void checkUsernameAvailable(@NonNull String name, @NonNull AsyncCallback callback) {
        this.loginHelper.setCheckUsernameIsAvailableListener(callback);
        this.loginHelper.checkUsernameIsAvailable(name);
    }

    public void resetPassword(@NonNull String login, @NonNull String email, @NonNull AsyncCallback callback) {
        this.loginHelper.setResetPasswordListener(callback);
        this.loginHelper.resetPassword(login, email);
    }

    public LoginErrorMessage getLastError() {
        return this.loginHelper.getLastError();
    }

    public void checkEmailAvailable(@NonNull String email, @NonNull AsyncCallback callback) {
        this.loginHelper.setCheckEmailIsAvailableListener(callback);
        this.loginHelper.checkEmailIsAvailable(email);
    }

    public void confirmResetPassword(@NonNull String login, @NonNull String password, @NonNull final AsyncCallback callback) {
        this.loginHelper.setConfirmResetPasswordListener(new AsyncCallback() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                Intent intent = new Intent("com.mimevan.common.event.RESET_PASSWORD_FAILED");
                String msgText;
                // Code 400 sends the helper's last error as the reason, 503 sends the localized
                // string, and any other code sends the raw message; for example, 500 with
                // "timeout" gives "timeout".
                if (errorCode == 400) {
                    intent.putExtra("REASON", loginHelper.getLastError());
                } else {
                    if ((msgText = getErrorMessage(BaseApplication.getInstance(), errorCode)) != null) {
                        intent.putExtra("REASON", msgText);
                    } else {
                        intent.putExtra("REASON", errorMessage);
                    }
                }

                // On failure and on success alike, the caller's callback runs before the
                // broadcast.
                callback.onFailed(errorCode, errorMessage);
                BaseBroadcastReceiver.sendBroadcast(intent);
            }

            @Override
            public void onSucceeded() {
                callback.onSucceeded();
                BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.event.RESET_PASSWORD_SUCCEEDED");
            }
        });
        this.loginHelper.confirmResetPassword(login, password);
    }

    public void activate(@NonNull String address, @NonNull AsyncCallback callback) {
        this.loginHelper.setActivateListener(callback);
        this.loginHelper.activate(address);
    }
}

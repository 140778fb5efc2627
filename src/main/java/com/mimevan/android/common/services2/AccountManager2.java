/*
 * Drives sign-in, sign-out and session state on top of the account API as a process-wide
 * singleton. login records the activity and callback, then either replays success for an unchanged
 * signed-in session or starts an API login. The inner AccountListener receives the result and
 * reads the stored username, password, activity and callback. On success it persists credentials,
 * fires registration analytics once, starts the Swrve session and tells the navigator. On failure
 * while still signed in, it clears stored state and signs out.
 */
package com.mimevan.android.common.services2;

import static com.mimevan.android.common.application.Logger.logDebug;
import static com.mimevan.android.common.application.Logger.logInfoMessage;
import static com.mimevan.android.common.application.Logger.reportError;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mimevan.android.common.analytics.facebook.FacebookEventTracker;
import com.mimevan.android.common.analytics.swrve.SwrveManager;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.api.IAccount;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.listener.IAccountListener;
import com.mimevan.api.phone.Account;
import com.mimevan.api.phone.Phone;

public class AccountManager2 {

    private static final Class<?> TAG = AccountManager2.class;
    private static AccountManager2 instance = createInstance();

    /**
     * One listener object serves every login, so its callbacks see the fields of the most recent
     * login.
     */
    private final IAccount account = Account.getInterface(Phone.instance());
    private final IAccountListener accountListener = new AccountListener();
    private Activity activity;
    private AsyncCallback callback = null;

    private String username;
    private String password;

    private UserPrefs userPrefs;
    private UserManager sessionTracker;

    private AccountManager2() {
    }

    static {
        // Replaces the instance built by the field initializer and runs init on it.
        // UserPrefs.getInstance must already be set when this class loads, or userPrefs stays
        // null.
        instance = createInstance();
        instance.init();
    }

    public static AccountManager2 getInstance() {
        return instance;
    }

    @NonNull
    private static synchronized AccountManager2 createInstance() {
        return new AccountManager2();
    }

    private AccountManager2 init() {
        this.userPrefs = UserPrefs.getInstance();
        this.sessionTracker = new UserManager();
        return this;
    }

    public synchronized void login(@NonNull String username, @NonNull String password, @NonNull AsyncCallback callback, @NonNull Activity activity) {
        this.activity = activity;
        this.callback = callback;

        // Replays success without a network call only when the account is logged in with exactly
        // the same username and password. In that case the callback given here still receives
        // onSucceeded.
        if (this.account.logged()
                && TextUtils.equals(this.username, username)
                && TextUtils.equals(this.password, password)) {
            reportError(TAG, "Sing in when already signed in");
            this.accountListener.onLoginSucceeded();
        } else {
            this.account.setAccountListener(this.accountListener);
            this.account.login(username, password);
            this.username = username;
            this.password = password;
        }
    }

    public boolean cancelPendingLogin() {
        boolean cancelled = true;
        // Returns true when there was no session yet: the pending attempt is cancelled and
        // autologin is turned off so it does not restart. Returns false when already logged in.
        if (!account.logged()) {
            this.account.cancelLogin();
            this.userPrefs.setAutologin(false);
        } else if (account.logged()) {
            cancelled = false;
        }
        return cancelled;
    }

    public synchronized boolean isLoggedIn() {
        return BaseApplication.getInstance().isInitialized() && this.account.logged();
    }

    public synchronized boolean isOnline() {
        return this.account.online();
    }

    public void logout() {
        logDebug(TAG, "mAccount.logged()");
        if (account.logged()) {
            logDebug(TAG, "mAccount.logout()");
            account.logout();
        }

        // Session state and analytics are reset even when the account was not logged in.
        sessionTracker.resetState();

        logDebug(TAG, "UserSwrveController.getInstance().shutdown()");
        SwrveManager.getInstance().reset();

        logDebug(TAG, "BaseMimevanApp.appBehaviour().postLogoutAction()");
        BaseApplication.getNavigator().onSignedOut();
    }

    public UserManager getSessionTracker() {
        return this.sessionTracker;
    }

    private class AccountListener implements IAccountListener {
        @Override
        public void onConnected() {
            logInfoMessage(TAG, "onConnected()");
        }

        @Override
        public void onDisconnected() {
            logInfoMessage(TAG, "onDisconnected()");
        }

        @Override
        public void onLoginFailed(int errorCode, String errorMessage) {
            logInfoMessage(TAG, "onLoginFailed(" + errorCode + ", " + errorMessage + ")");
            activity = null;
            if (AccountManager2.this.isLoggedIn()) {
                AccountManager2.this.userPrefs.setAutologin(false);
                // Saving with a null password keeps the username but drops the stored password.
                // Together with autologin off, this stops automatic sign-in with the failed
                // credentials.
                AccountManager2.this.userPrefs.saveCredentials(username, null);
                AccountManager2.this.logout();
                BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.event.LOGIN_FAILED");
            }

            if (callback != null) {
                callback.onFailed(errorCode, errorMessage);
            }
        }

        @Override
        public void onLoginSucceeded() {
            SwrveManager.getInstance().initialize(username, activity);
            activity = null;

            String inputPassword = password;
            if (TextUtils.isEmpty(inputPassword)) {
                reportError(TAG, "Password is empty after login");
            }

            // Must run before checkAndClearJustRegistered, because saving sets the username that
            // selects the per-user file holding the just-registered flag set by
            // LoginManager.addUser.
            userPrefs.saveCredentials(username, inputPassword);

            if (userPrefs.checkAndClearJustRegistered()) {
                FacebookEventTracker.getInstance().trackCompletedRegistration();
            }

            if (callback != null) {
                callback.onSucceeded();
            }

            BaseApplication.getNavigator().onStartup();
        }
    }
}

/*
 * Signs in with a given username and password and then leaves the auth flow. attemptLogin finishes
 * at once when already logged in, otherwise it hands the credentials to AccountManager2 with a
 * LoginCallback. Success calls finishLogin; failure calls showError if the fragment is resumed,
 * otherwise stores the code and message for onResume to replay. showError clears that pending
 * pair, goes back, and either shows a dialog inside AuthFlowActivity or relaunches the login
 * activity on this screen with the same credentials. isAvailable and onResume also jump to
 * finishLogin when a session already exists.
 */
package com.mimevan.android.common.fragments.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.mimevan.android.common.activities.AuthFlowActivity;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.model.AuthScreen;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.common.services2.FeatureManager;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.R;
import com.mimevan.api.listener.AsyncCallback;

public class SignInProgressFragment extends TitledFragment implements Availability {
    private static final Class<?> TAG = SignInProgressFragment.class;

    protected String username;
    protected String password;

    /**
     * Shared instance; both the logged-in check and the login call go through it.
     */
    protected AccountManager2 loginManager = AccountManager2.getInstance();

    /**
     * Pending failure kept while not resumed; onResume shows it only when both this and
     * errorMessage are non-null.
     */
    protected Integer errorCode;
    protected String errorMessage;

    protected void attemptLogin() {
        if (loginManager.isLoggedIn()) {
            finishLogin();
        } else {
            try {
                loginManager.login(username, password, new LoginCallback(), getActivity());
            } catch (Exception e) {
                // A thrown exception becomes a wrong-username message with code 0, using
                // sign_in_wrong_username_or_email when SSO is enabled and sign_in_wrong_username
                // otherwise.
                int msg = FeatureManager.getInstance().isSsoEnabled() ?
                        R.string.sign_in_wrong_username_or_email : R.string.sign_in_wrong_username;
                showError(0, getString(msg));
            }
        }
    }

    protected void showError(int code, final String error) {
        // Clears the pending error first so onResume will not show the same error again.
        errorCode = null;
        errorMessage = null;
        // The activity is captured before goBack and is used only if it is non-null and not
        // finishing; otherwise the failure is just reported.
        final FragmentActivity activity = getActivity();
        goBack();
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof AuthFlowActivity) {
                // Code 503 gets a fixed cannot-connect dialog that ignores the error text; any
                // other code shows the text with a neutral button that opens the forgot-password
                // screen.
                if (code == 503) {
                    MaterialDialogWrapper.create(getContext())
                            .getDialogBuilder()
                            .title(R.string.cannot_connect)
                            .content(R.string.cannot_connect_msg)
                            .positiveText(R.string.ok).show();
                } else {
                    MaterialDialogWrapper.create(getContext())
                            .getDialogBuilder()
                            .title(R.string.login_failed_title)
                            .content(error)
                            .neutralText(R.string.retrieve_password)
                            .positiveText(R.string.ok)
                            .onNeutral(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog,
                                        @NonNull com.afollestad.materialdialogs.DialogAction which) {
                                    ((AuthFlowActivity) activity).showScreen(AuthScreen.FORGOT_PASSWORD);
                                }
                            }).show();
                }
            } else {
                // Outside AuthFlowActivity the login activity is relaunched with CLEAR_TOP and
                // CLEAR_TASK, limited to this app's package, carrying this screen id and an
                // argument bundle built from the same username and password.
                Intent i = new Intent(BaseApplication.getSettings().loginIntentAction);
                i.setPackage(activity.getPackageName());
                i.putExtra("extra.LOGIN_ACTIVITY_FRAGMENT_ARG", ScopedSignInProgressFragment.newBuilder()
                        .setUsername(username)
                        .setPassword(password)
                        .args());
                i.putExtra("extra.LOGIN_ACTIVITY_FRAGMENT", AuthScreen.SIGN_IN_PROGRESS);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        } else {
            Logger.reportError(TAG, "Can't display error, activity = " + activity);
        }

    }

    /**
     * Inside AuthFlowActivity its launch intent is started before the activity finishes; any other
     * host is just finished, and nothing happens when detached.
     */
    protected void finishLogin() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof AuthFlowActivity) {
                startActivity(((AuthFlowActivity) activity).createLaunchIntent());
            }
            activity.finish();
        }
    }

    @Override
    protected AuthScreen getScreen() {
        return AuthScreen.SIGN_IN_PROGRESS;
    }

    @Override
    public boolean isAvailable() {
        if (loginManager.isLoggedIn()) {
            finishLogin();
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setWindowBackground(ViewUtils.getAttrResourceId(getContext(), R.attr.loginScreenBgBlurred));
        // The session check comes before the pending error, so a login that completed while paused
        // wins over a stored failure.
        if (loginManager.isLoggedIn()) {
            finishLogin();
        } else if (errorMessage != null && errorCode != null) {
            showError(errorCode, errorMessage);
        }
    }

    private class LoginCallback implements AsyncCallback {
        @Override
        public void onFailed(int code, String error) {
            // When not resumed the failure is kept in errorCode and errorMessage for onResume
            // instead of being shown now.
            if (isResumed()) {
                showError(code, error);
            } else {
                errorCode = code;
                errorMessage = error;
            }
        }

        @Override
        public void onSucceeded() {
            Logger.logInfoMessage(TAG, "LoginListener - onSucceeded");
            // Unlike onFailed, success is not deferred: finishLogin runs whether or not the
            // fragment is resumed.
            finishLogin();
        }

    }
}

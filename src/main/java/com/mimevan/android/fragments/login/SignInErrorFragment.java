/*
 * Replaces the base sign-in error display with dialogs chosen by error code whenever the host is
 * an AuthFlowActivity; any other host keeps the base behaviour. It clears the stored error, calls
 * goBack, and then, if the activity is still running, shows one dialog. A 401, or a 403 with
 * message Forbidden, reports wrong credentials and offers a button to the forgot-password screen.
 * A 503 reports a connection problem, and a 403 with message Not Verified shows a notice that
 * cannot be cancelled. Every other code shows the message with the same forgot-password button. If
 * the activity is finishing, the error is only reported through Logger.
 */
package com.mimevan.android.fragments.login;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevan.android.R;
import com.mimevan.android.common.activities.AuthFlowActivity;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.model.AuthScreen;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;

public class SignInErrorFragment extends com.mimevan.android.common.fragments.auth.SignInProgressFragment {

    @Override
    protected void showError(int code, String message) {

        final FragmentActivity activity = getActivity();
        // A null activity also fails this test, so past this point activity is an
        // AuthFlowActivity, which the neutral-button callbacks cast it to.
        if (!(activity instanceof AuthFlowActivity)) {
            super.showError(code, message);
            return;
        }

        // With both fields cleared, SignInProgressFragment.onSaveInstanceState saves nulls from
        // now on rather than this error.
        errorMessage = null;
        errorCode = null;

        // goBack runs before the activity check, so it happens even when no dialog can be shown.
        goBack();

        if (activity != null && !activity.isFinishing()) {
            switch (code) {
                case 401:
                    MaterialDialogWrapper
                            .create(getContext())
                            .getDialogBuilder()
                            .title(R.string.login_failed_title)
                            .content(R.string.incorrect_login_password)
                            .neutralText(R.string.retrieve_password)
                            .positiveText(R.string.ok)
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                    ((AuthFlowActivity) activity).showScreen(AuthScreen.FORGOT_PASSWORD);
                                }
                            })
                            .show();
                    break;
                case 503:
                    MaterialDialogWrapper
                            .create(getContext())
                            .getDialogBuilder()
                            .title(R.string.cannot_connect)
                            .content(R.string.cannot_connect_msg)
                            .positiveText(R.string.ok)
                            .show();
                    break;
                case 403:
                    // Messages are compared exactly, with case mattering, and a null message
                    // matches neither literal.
                    if ("Not Verified".equals(message)) {
                        MaterialDialogWrapper
                                .create(getContext())
                                .getDialogBuilder()
                                .title(R.string.login_failed_not_verified_header)
                                .content(R.string.login_failed_not_verified_body)
                                .positiveText(R.string.ok)
                                .cancelable(false)
                                .show();
                        break;
                    } else if ("Forbidden".equals(message)) {
                        MaterialDialogWrapper
                                .create(getContext())
                                .getDialogBuilder()
                                .title(R.string.login_failed_title)
                                .content(R.string.incorrect_login_password)
                                .neutralText(R.string.retrieve_password)
                                .positiveText(R.string.ok)
                                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                        ((AuthFlowActivity) activity).showScreen(AuthScreen.FORGOT_PASSWORD);
                                    }
                                })
                                .show();
                        break;
                    }
                    // Any other 403 shows the account-disabled text instead of the server message
                    // and falls through into default, since there is no break. For example, code
                    // 403 with message Locked gets that string plus the forgot-password button.
                    message = getString(R.string.unauthorized_account_disabled);
                default:
                    // For codes other than 403, the content is the message exactly as passed in.
                    MaterialDialogWrapper
                            .create(getContext())
                            .getDialogBuilder()
                            .title(R.string.login_failed_title)
                            .content(message)
                            .neutralText(R.string.retrieve_password)
                            .positiveText(R.string.ok)
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                    ((AuthFlowActivity) activity).showScreen(AuthScreen.FORGOT_PASSWORD);
                                }
                            })
                            .show();
                    break;
            }
        } else {
            // Reached only when the activity is finishing, because a null activity was already
            // routed to the base class.
            Logger.reportError(TAG, "Can't display error, activity = " + activity);
        }
    }

    private static final Class<?> TAG = SignInErrorFragment.class;
}

/*
 * Base activation screen that checks the login and activation code, sends the code through
 * LoginManager, and turns the outcome into an ActivationResult for the hosting
 * ActivationLinkActivity. activate shows a transparent progress. ActivationCallback hides it and
 * routes to showActivationSuccess or showActivationError. An error with a message ends in a dialog
 * whose dismissal reports failure, while success picks one of three results from the current
 * sign-in state. Subclasses must fill login and activationCode before activate runs.
 */
package com.mimevan.android.common.fragments.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;

import com.mimevan.android.common.activities.ActivationLinkActivity;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.model.ActivationResult;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.common.services2.LoginManager;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.R;
import com.mimevan.api.listener.AsyncCallback;

public class ActivationFragment extends BaseFragment {
    private static Class<?> TAG = ActivationFragment.class;

    private final LoginManager accountService = LoginManager.getInstance();

    protected String login;
    protected String activationCode;


    protected void activate() {
        // An empty or null value in either field stops here with no network call. The host is told
        // the link is wrong only if it is an ActivationLinkActivity; otherwise the log is the only
        // record.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(activationCode)) {
            Logger.logError(TAG, "Wrong arguments: mLogin = " + login + ", mActivationCode = " + activationCode);
            Activity activity = getActivity();
            if (activity instanceof ActivationLinkActivity) {
                ((ActivationLinkActivity) activity).handleActivationResult(ActivationResult.WRONG_ACTIVATION_LINK);
            }
            return;
        }

        showProgressWithBackground(ResourcesCompat.getColor(getResources(), android.R.color.transparent, getContext().getTheme()));
        // Only the code is sent; login is kept to compare with the signed-in user after success.
        accountService.activate(activationCode, new ActivationCallback());
    }

    protected void showActivationError(int errorCode, String errorMessage) {
        if (getActivity() instanceof ActivationLinkActivity) {
            final ActivationLinkActivity activity = (ActivationLinkActivity) getActivity();
            // Known codes replace the server message with a local one: 404 means an invalid link
            // and 410 an expired link. 409 is handled as an already activated account, so success
            // handling runs and the message is cleared to skip the dialog. Other codes keep the
            // server text.
            switch (errorCode) {
                case 404:
                    errorMessage =  getResources().getString(R.string.account_activation_message_invalid_link);
                    break;
                case 410:
                    errorMessage = getResources().getString(R.string.account_activation_message_link_expired);
                    break;
                case 409:
                    showActivationSuccess();
                    errorMessage = null;
                    break;
                default:
                    break;
            }

            // With a null message, for example an unmapped code that arrived without text, no
            // dialog appears and no result is reported.
            if (errorMessage != null) {
                final String finalErrorMessage = errorMessage;
                MaterialDialogWrapper.create(activity).getDialogBuilder()
                        .title(R.string.account_activation_failed)
                        .content(finalErrorMessage)
                        .positiveText(R.string.ok)
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The failure result is reported only when the user dismisses the
                                // dialog, not when it opens.
                                activity.handleActivationResult(ActivationResult.ACTIVATION_FAILED);
                            }
                        })
                        .show();
            }
        } else {
            Logger.reportError(TAG, "onActivationFailed(), wrong activity = " + getActivity());
        }
    }

    protected void showActivationSuccess() {
        if (getActivity() instanceof ActivationLinkActivity) {
            ActivationLinkActivity activity = (ActivationLinkActivity) getActivity();
            if (AccountManager2.getInstance().isLoggedIn()) {
                final UserPrefs userPrefs = UserPrefs.getInstance();
                // TextUtils.equals is null-safe and case-sensitive, so a signed-in user saved as
                // 'Alice' and a link login of 'alice' counts as another account.
                boolean matchesSignedInUser = TextUtils.equals(userPrefs.getUsername(), login);
                if (matchesSignedInUser) {
                    activity.handleActivationResult(ActivationResult.ACCOUNT_ACTIVATED_AND_SIGNED_IN);
                } else {
                    activity.handleActivationResult(ActivationResult.ACCOUNT_ACTIVATED_AND_SIGNED_IN_WITH_ANOTHER_ACCOUNT);
                }
            } else {
                activity.handleActivationResult(ActivationResult.ACCOUNT_ACTIVATED_AND_NOT_SIGNED_IN);
            }
        } else {
            Logger.reportError(TAG, "onAccountActivated(), wrong activity = " + getActivity());
        }
    }

    private class ActivationCallback implements AsyncCallback {
        @Override
        public void onSucceeded() {
            // Progress is hidden first on both paths, before any dialog or result handling.
            hideProgress();
            showActivationSuccess();
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            hideProgress();
            showActivationError(errorCode, errorMessage);
        }
    }

    @Nullable
    @Override
    protected String getScreenName() {
        return "acc_activation";
    }

    @Override
    public void onResume() {
        super.onResume();
        setWindowBackground(ViewUtils.getAttrResourceId(getContext(), R.attr.loginScreenBg));
    }
}

/*
 * Password reset screen that sends a username and an email to LoginManager.resetPassword and
 * reports the outcome in a dialog. Subclasses bind the two fields and call setupFields before
 * submit. submit validates the fields, shows progress and registers the fragment itself as the
 * AsyncCallback. With single sign-on enabled the username is optional and takes email-style input;
 * otherwise both fields must be non-empty. A successful reset returns to the previous screen once
 * the user confirms.
 */
package com.mimevan.android.common.fragments.auth;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.InputType;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.fragments.auth.join.JoinNowFragment.EmptyFieldValidator;
import com.mimevan.android.common.model.AuthScreen;
import com.mimevan.android.common.services2.FeatureManager;
import com.mimevan.android.common.services2.LoginManager;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.R;
import com.mimevan.api.listener.AsyncCallback;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ForgotPasswordFragment extends TitledFragment implements AsyncCallback {

    private static final Class<?> TAG = ForgotPasswordFragment.class;

    private LoginManager accountService = LoginManager.getInstance();

    protected MaterialEditText usernameField;
    protected MaterialEditText emailField;

    private boolean validateFields() {
        // Both validators run before either error is checked, so both fields show their errors at
        // once instead of stopping at the first.
        emailField.validate();
        usernameField.validate();
        if (!TextUtils.isEmpty(emailField.getError()) || !TextUtils.isEmpty(usernameField.getError())) {
            return false;
        }

        return true;
    }

    protected void setupFields() {
        final String savedUsername = UserPrefs.getInstance().getUsername();
        emailField.addValidator(new EmptyFieldValidator(getString(R.string.email)));
        // Without the EmptyFieldValidator the username may be left blank under single sign-on, and
        // the email-address input variation is used for it.
        if (FeatureManager.getInstance().isSsoEnabled()) {
            usernameField.setHint(R.string.username_optional);
            usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            usernameField.addValidator(new EmptyFieldValidator(getString(R.string.username)));
        }

        // A saved username prefills the field and moves focus to email, the field still to fill;
        // without one, focus starts on username.
        if (TextUtils.isEmpty(savedUsername)) {
            ViewUtils.focusAndPlaceCursor(usernameField);
        } else {
            usernameField.setText(savedUsername);
            ViewUtils.focusAndPlaceCursor(emailField);
        }
    }

    protected void submit() {
        if (!validateFields()) {
            return;
        }

        // Text is read only after validation has passed, so a blank optional username is sent as
        // an empty string.
        final String username = usernameField.getText().toString();
        final String email = emailField.getText().toString();

        ViewUtils.hideKeyboard(usernameField);
        showProgress();
        // Because this fragment is the callback, onSucceeded or onFailed hides the progress shown
        // just above.
        accountService.resetPassword(username, email, this);
    }

    @Override
    protected AuthScreen getScreen() {
        return AuthScreen.FORGOT_PASSWORD;
    }

    /**
     * The support UiThread annotation only documents that delivery must be on the main thread; it
     * does not switch threads itself.
     */
    @UiThread
    @Override
    public void onFailed(int errorCode, String errorMessage) {
        hideProgress();

        // The server's message is shown as is, with no mapping of error codes.
        MaterialDialogWrapper.create(getContext()).getDialogBuilder()
                .positiveText(R.string.ok)
                .title(R.string.reset_password_failed)
                .content(errorMessage)
                .show();
    }

    @UiThread
    @Override
    public void onSucceeded() {
        hideProgress();

        MaterialDialogWrapper.create(getContext()).getDialogBuilder()
                .positiveText(R.string.ok)
                .title(R.string.done_excl_mark)
                .content(R.string.reset_password_successful)
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction action) {
                        // Only the positive button returns to the previous screen; closing the
                        // dialog any other way stays here.
                        goBack();
                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getResources().getString(R.string.forgot_password).toUpperCase());
        setWindowBackground(ViewUtils.getAttrResourceId(getContext(), R.attr.loginScreenBgBlurred));
    }
}

/*
 * Sign-in form that prefills the saved username and can sign in automatically with saved
 * credentials. Valid credentials go to the sign-in progress screen of the hosting
 * AuthFlowActivity. setupFields runs after the views are bound: it arranges focus, shows a
 * one-time account-activated dialog and adapts the username field for single sign-on. signIn
 * checks lengths locally and passes username and password on as screen arguments.
 */
package com.mimevan.android.common.fragments.auth;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevan.android.common.activities.AuthFlowActivity;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.model.AuthScreen;
import com.mimevan.android.common.services2.FeatureManager;
import com.mimevan.android.common.views.AccountActivatedDialogView;
import com.mimevan.android.common.views.BaseDialogView;
import com.mimevan.android.common.views.text.PasswordToggle;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class SignInFragment extends TitledFragment {
    private static final Class<?> TAG = SignInFragment.class;

    protected ScrollView scrollView;
    protected MaterialEditText loginField;
    protected EditText passwordField;

    protected String activatedAccount;


    protected void setupFields() {
        passwordField.setOnTouchListener(new PasswordToggle(passwordField));

        final UserPrefs prefs = UserPrefs.getInstance();
        final String password = prefs.getPassword();
        final String username = prefs.getUsername();

        loginField.setText(username);
        // Autologin fills the saved password and calls signIn at once, skipping both the focus
        // handling and the activation dialog.
        if (prefs.isAutologin()) {
            passwordField.setText(password);
            signIn();
        } else if (TextUtils.isEmpty(username)) {
            ViewUtils.focusAndPlaceCursor(loginField);
        } else {
            // This branch needs a non-empty saved username. The equalsIgnoreCase test below is
            // false for a null activatedAccount, and 'Alice' matches 'alice'.
            ViewUtils.focusAndPlaceCursor(passwordField);
            // show the account activated dialog if the saved username is the activated account
            if (username.equalsIgnoreCase(activatedAccount)) {
                final BaseDialogView accountActivated = AccountActivatedDialogView.create(getContext());
                final MaterialDialog materialDialog = MaterialDialogWrapper.create(getContext()).getDialogBuilder()
                        .customView(accountActivated, false).build();
                accountActivated.setDialog(materialDialog);
                materialDialog.show();

                // Clearing both the field and the argument means neither this instance nor one
                // rebuilt from the same arguments shows the dialog again.
                activatedAccount = null;
                Bundle bundle = getArguments();
                if (bundle != null)
                    bundle.remove("arg.ACTIVATED_ACCOUNT");
            }
        }

        // This runs after the autologin branch, so an automatic sign-in can happen before the hint
        // and input type change; signIn checks the flag itself for its error text.
        if (FeatureManager.getInstance().isSsoEnabled()) {
            loginField.setHint(R.string.username_or_email);
            loginField.setFloatingLabelText(loginField.getHint());
            loginField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    protected void openForgotPassword() {
        final AuthFlowActivity authActivity = getHostActivity();
        if (authActivity != null) {
            authActivity.showScreen(AuthScreen.FORGOT_PASSWORD);
        }
    }

    public void signIn() {
        // The username is lowercased and trimmed before the checks, so ' Alice ' becomes 'alice',
        // which has 5 characters and fails the minimum of 6.
        final String username = loginField.getText().toString().toLowerCase().trim();
        final String password = passwordField.getText().toString();
        // Both length checks run even when the first fails, so each field shows its own error in
        // one pass.
        boolean passed = true;
        // username
        if (username.length() < 6) {
            if (FeatureManager.getInstance().isSsoEnabled()) {
                loginField.setError(getString(R.string.sign_in_wrong_username_or_email));
            } else {
                loginField.setError(getString(R.string.sign_in_wrong_username));
            }
            passed = false;
        }

        // password
        if (password.length() < 6) {
            passwordField.setError(getString(R.string.sign_in_wrong_password));
            passed = false;
        }

        if (!passed)
            return;

        // Hide the keyboard before showing the sign in progress screen.
        ViewUtils.hideKeyboard(passwordField.getWindowToken());

        // Credentials travel only as arguments to the progress screen; this method makes no
        // network call.
        final Bundle bundle = ScopedSignInProgressFragment.newBuilder()
                .setUsername(username)
                .setPassword(password)
                .args();

        final AuthFlowActivity authActivity = getHostActivity();
        // Without an AuthFlowActivity host nothing further happens after the keyboard is hidden.
        if (authActivity != null) {
            authActivity.showScreen(AuthScreen.SIGN_IN_PROGRESS, bundle);
        }
    }


    @Override
    protected AuthScreen getScreen() {
        return AuthScreen.SIGN_IN;
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "screen.signin";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.sign_in).toUpperCase());
        setWindowBackground(ViewUtils.getAttrResourceId(getContext(), R.attr.loginScreenBgBlurred));
    }
}

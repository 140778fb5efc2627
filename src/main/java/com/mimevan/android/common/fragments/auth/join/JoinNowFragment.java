/*
 * Sign-up form for full name, username, email, phone and password that checks email and username
 * availability on focus loss and registers the user through LoginManager. onSubmit validates every
 * field, shows progress and calls addUser with this fragment as the callback. onSucceeded opens a
 * welcome dialog that saves the username and moves to sign-in, while onFailed maps per-field
 * server errors for code 400 or shows a general dialog. When view state is restored it offers an
 * account picker for the email and tries to prefill the phone from device accounts or the SIM line
 * number, asking for permissions as needed. hasEdited and discardConfirmed decide whether leaving
 * needs a confirm dialog.
 */
package com.mimevan.android.common.fragments.auth.join;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.mimevan.android.common.activities.AuthFlowActivity;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.fragments.auth.TitledFragment;
import com.mimevan.android.common.model.AuthScreen;
import com.mimevan.android.common.services2.FeatureManager;
import com.mimevan.android.common.services2.LoginManager;
import com.mimevan.android.common.analytics.facebook.FacebookEventTracker;
import com.mimevan.android.common.views.text.PasswordToggle;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.TextFieldAvailableChecking.AvailabilityChecker;
import com.mimevan.android.common.widgets.TextFieldAvailableChecking.MaterialEditTextAvailableChecking;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.R;
import com.mimevan.api.LoginErrorMessage;
import com.mimevan.api.PhoneField;
import com.mimevan.api.UserInfo;
import com.mimevan.api.listener.AsyncCallback;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Locale;

public class JoinNowFragment extends TitledFragment implements Availability, AsyncCallback {
    protected MaterialEditText fullNameField;
    protected MaterialEditTextAvailableChecking usernameField; // hidden when SSO is enabled
    protected MaterialEditTextAvailableChecking emailField;
    protected MaterialEditText phoneField;
    protected MaterialEditText passwordField;

    /**
     * Set by any EditTrackingValidator run and never reset in this class.
     */
    private boolean hasEdited;
    /**
     * Set once the user confirms leaving or accepts the welcome dialog; afterwards isAvailable
     * always returns true.
     */
    private boolean discardConfirmed;

    private static Class<?> TAG = JoinNowFragment.class;

    /**
     * Used for the availability checks, addUser, and reading the last per-field error after a 400.
     */
    final protected LoginManager registrationManager = LoginManager.getInstance();

    /**
     * Fails only on empty input; the message is empty_information_msg formatted with the field's
     * label, for example the password string.
     */
    public static class EmptyFieldValidator extends com.rengwuxian.materialedittext.validation.METValidator {
        public EmptyFieldValidator(String fieldName) {
            super(BaseApplication.getInstance().getString(R.string.empty_information_msg, fieldName));
        }

        @Override
        public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
            return !isEmpty;
        }
    }

    /**
     * Records that validation ran on its field by setting hasEdited; it carries a null message and
     * its result mirrors isEmpty.
     */
    protected class EditTrackingValidator extends com.rengwuxian.materialedittext.validation.METValidator {

        public EditTrackingValidator() {
            super(null);
        }

        @Override
        public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
            hasEdited = true;
            return isEmpty;
        }
    }

    private boolean validateFields() {
        // Every field is validated before any error is read, so all messages appear at once; the
        // form is valid only when no field holds error text.
        fullNameField.validate(); // validate
        usernameField.validate(); // validate
        emailField.validate(); // validate
        phoneField.validate();
        passwordField.validate(); // validate
        return TextUtils.isEmpty(fullNameField.getError()) &&
               TextUtils.isEmpty(usernameField.getError()) &&
               TextUtils.isEmpty(emailField.getError()) &&
               TextUtils.isEmpty(phoneField.getError()) &&
               TextUtils.isEmpty(passwordField.getError());
    }

    /**
     * Each field may be absent; present ones get the empty check plus edit tracking, and email and
     * username also get an AvailabilityChecker on focus change that queries registrationManager
     * and calls onFieldFocusLost when done.
     */
    protected void setupValidation() {
        if (passwordField != null) {
            passwordField.setOnTouchListener(new PasswordToggle(passwordField));
            passwordField.addValidator(new EmptyFieldValidator(getString(R.string.password)));
            passwordField.addValidator(new EditTrackingValidator());
        }
        if (fullNameField != null) {
            fullNameField.addValidator(new EmptyFieldValidator(getString(R.string.full_name)));
            fullNameField.addValidator(new EditTrackingValidator());
        }
        if (phoneField != null) {
            phoneField.addValidator(new EmptyFieldValidator(getString(R.string.phone_number)));
            phoneField.addValidator(new EditTrackingValidator());
        }
        if (emailField != null) {
            emailField.addValidator(new EmptyFieldValidator(getString(R.string.email)));
            emailField.addValidator(new EditTrackingValidator());
            emailField.setOnFocusChangeListener(new AvailabilityChecker(emailField) {
                @Override
                protected void onCheckFinished() {
                    JoinNowFragment.this.onFieldFocusLost();
                }

                @Override
                protected void checkAvailability(String value) {
                    registrationManager.checkEmailAvailable(value, this);
                }
            });
        }
        if (usernameField != null) {
            usernameField.addValidator(new EmptyFieldValidator(getString(R.string.username)));
            usernameField.addValidator(new EditTrackingValidator());
            usernameField.setOnFocusChangeListener(new AvailabilityChecker(usernameField) {
                @Override
                protected void onCheckFinished() {
                    JoinNowFragment.this.onFieldFocusLost();
                }

                @Override
                protected void checkAvailability(String value) {
                    registrationManager.checkUsernameAvailable(value, this);
                }
            });
            // With SSO the username field loses all validators, including the empty check, and is
            // hidden, so its own validators add no error in validateFields.
            if (FeatureManager.getInstance().isSsoEnabled()) {
                usernameField.clearValidators();
                usernameField.setVisibility(View.GONE);
            }
        }
    }

    protected void prefillEmail(int requestCode, String data) {
        // Fills the email only when requestCode is -1 and the field is empty, then calls the focus
        // listener with hasFocus false so the availability check runs as if the user had left the
        // field.
        if (requestCode == -1 && emailField != null && TextUtils.isEmpty(emailField.getText())) {
            emailField.setText(data);
            View.OnFocusChangeListener onFocusChangeListener = emailField.getOnFocusChangeListener();
            if (onFocusChangeListener != null) {
                onFocusChangeListener.onFocusChange(emailField, false);
            }
        }
    }

    public void onSubmit(View v) {
        ViewUtils.hideKeyboard(passwordField);
        if (!validateFields()) {
            return;
        }

        String name = fullNameField.getText().toString();
        // The username is lowercased with the device locale before submission; the other values
        // are sent as typed.
        String uname = usernameField.getText().toString().toLowerCase(Locale.getDefault());
        String email = emailField.getText().toString();
        String phone = phoneField.getText().toString();
        String pass = passwordField.getText().toString();

        // Progress is shown before addUser; both onSucceeded and onFailed hide it.
        showProgress();

        String referralCode = getReferralCode();
        UserInfo userInfo = new UserInfo(name, email);
        userInfo.setMobile(new PhoneField(phone, "mobile"));
        registrationManager.addUser(userInfo, uname, pass, referralCode, this);
    }

    /**
     * The dialog cannot be dismissed without OK, and OK sets discardConfirmed so isAvailable will
     * not ask to discard, stores the username with a null password, clears the back stack and
     * opens sign-in.
     */
    public void showWelcomeDialog(final String username) {
        MaterialDialogWrapper.create(getContext())
                .getDialogBuilder()
                .title(R.string.welcome)
                .content(R.string.user_registered_msg)
                .positiveText(R.string.ok)
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog,
                            @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        discardConfirmed = true;
                        UserPrefs.getInstance().saveCredentials(username, null);
                        AuthFlowActivity activity = getHostActivity();
                        if (activity != null) {
                            activity.clearBackStack();
                            activity.showScreen(AuthScreen.SIGN_IN);
                        }
                    }
                }).cancelable(false).show();
    }

    protected void openTerms() {
        CommonUtils.openUrl(
                getResources().getString(R.string.terms_and_conditions_url,
                        BaseApplication.getLocaleHelper().getLocale().getLanguage()),
                getContext()
        );
    }

    protected void openSignIn() {
        getHostActivity().showScreen(AuthScreen.SIGN_IN);
    }

    protected void showAccountError(String error) {
        MaterialDialogWrapper.create(getContext())
                .getDialogBuilder()
                .content(error)
                .positiveText(R.string.ok)
                .title(R.string.account_not_created)
                .show();
    }

    /**
     * Field Focus Lost action
     */
    public void onFieldFocusLost() {

    }

    /**
     * You can change Referral code value by override this method
     */
    @Nullable
    public String getReferralCode() {
        return null;
    }

    /**
     * Sets the phone number field
     */
    protected void setPhoneNumber(@Nullable String number) {
        phoneField.setText(number);
    }

    @Override
    protected AuthScreen getScreen() {
        return AuthScreen.JOIN_NOW;
    }

    /**
     * Yes is the neutral button and the only one that leaves: it sets discardConfirmed before
     * goBack so the next isAvailable check lets the screen go, while No just closes the dialog.
     */
    protected void confirmDiscard() {
        MaterialDialogWrapper.create(getContext())
                .getDialogBuilder()
                .title(R.string.join_not_finished)
                .content(R.string.join_cancel_edit)
                .positiveText(R.string.no)
                .neutralText(R.string.yes)
                .onNeutral(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog,
                            @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        discardConfirmed = true;
                        goBack();
                    }
                })
                .show();
    }

    protected boolean isFormEmpty() {
        // The phone field is not checked, so a form holding only a phone number counts as empty.
        return TextUtils.isEmpty(fullNameField.getText()) &&
                TextUtils.isEmpty(usernameField.getText()) &&
                TextUtils.isEmpty(emailField.getText()) &&
                TextUtils.isEmpty(passwordField.getText());
    }

    @Override
    public boolean isAvailable() {
        // Shows the confirm dialog and returns false only when not yet confirmed, attached,
        // edited, and some non-phone field has text; a form whose fields were validated but are
        // all empty again lets the user leave.
        if (!discardConfirmed && getActivity() != null) {
            if (hasEdited && !isFormEmpty()) {
                confirmDiscard();
                return false;
            }
        }
        return true;
    }

    protected void pickEmail() {
        // Offered only while the email is empty; the picker is limited to the "com.google" account
        // type and started with request code 17799, and a missing picker activity is only logged.
        if (emailField != null && TextUtils.isEmpty(emailField.getText())) {
            try {
                Intent intent = com.google.android.gms.common.AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"},
                        false, getString(R.string.pick_email_message), null, null, null);
                startActivityForResult(intent, 17799);
            } catch (ActivityNotFoundException e1) {
                Logger.logErrorWithException(TAG, e1.getMessage(), e1);
            }
        }
    }

    @Override
    @NonNull
    protected String getScreenName() {
        return "screen.join";
    }

    protected void requestPhonePermission() {
        // On Lollipop and later without READ_PHONE_STATE it asks with code 248 and waits for
        // onRequestPermissionsResult; otherwise it reads the line number at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !BaseApplication.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 248);
        } else {
            fillPhoneFromLine1();
        }
    }

    protected void fillEmailFromAccounts() {
        // Scans device accounts for the first one of the single type compared and uses its name as
        // the phone number if the phone is empty, stopping there even when the phone was already
        // filled; with no such account it falls back to the SIM line number.
        Account[] accounts = AccountManager.get(getContext()).getAccounts();
        for (Account account : accounts) {
            if ("com.viber.voip".equals(account.type)) {
                if (phoneField != null && TextUtils.isEmpty(phoneField.getText())) {
                    setPhoneNumber(account.name);
                }
                return;
            }
        }
        // trying to get phone number by system TelephonyManager
        requestPhonePermission();
    }

    protected void requestAccountsPermission() {
        // Runs only while the phone is empty; asks for GET_ACCOUNTS with code 249 when it is
        // missing on Lollipop and later, otherwise scans accounts directly.
        if (phoneField != null && TextUtils.isEmpty(phoneField.getText())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !BaseApplication.hasPermission(Manifest.permission.GET_ACCOUNTS)) {
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 249);
            } else {
                fillEmailFromAccounts();
            }
        }
    }

    /**
     * Returns true only when a non-empty line number was written into an empty phone field; a
     * missing service, an empty number or an already filled field returns false.
     */
    protected boolean fillPhoneFromLine1() {
        TelephonyManager tMgr = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tMgr != null) {
            String mPhoneNumber = tMgr.getLine1Number();
            if (phoneField != null && TextUtils.isEmpty(phoneField.getText()) && !TextUtils.isEmpty(mPhoneNumber)) {
                setPhoneNumber(mPhoneNumber);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (usernameField != null) {
            usernameField.setOnFocusChangeListener(null);
        }
        super.onDestroyView();
    }

    @UiThread
    @Override
    public void onFailed(int errorCode, final String errorMessage) {
        hideProgress();
        // Code 400 reads per-field messages from getLastError and applies them on the view's
        // queue, turning each empty message into null so earlier errors are cleared; with no view
        // nothing is shown. Other codes show the general dialog with the given message.
        if (errorCode == 400) {
            final LoginErrorMessage errors = registrationManager.getLastError();
            if (getView() != null)
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        fullNameField.setError(TextUtils.isEmpty(errors.getFullNameError()) ? null : errors.getFullNameError());
                        if (FeatureManager.getInstance().isSsoEnabled()) { // jump over username field, check only login error
                            if (!TextUtils.isEmpty(errors.getLoginError())) {
                                Logger.reportError(TAG, "Login error with SSO enabled: " + errors.getLoginError());
                            }
                        } else {
                            usernameField.setError(TextUtils.isEmpty(errors.getLoginError()) ? null : errors.getLoginError());
                        }
                        emailField.setError(TextUtils.isEmpty(errors.getEmailError()) ? null : errors.getEmailError());
                        phoneField.setError(TextUtils.isEmpty(errors.getMobileError()) ? null : errors.getMobileError());
                        passwordField.setError(TextUtils.isEmpty(errors.getPasswordError()) ? null : errors.getPasswordError());
                    }
                });
        } else {
            showAccountError(errorMessage);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 248 reads the line number only when READ_PHONE_STATE was granted; a denial does
        // nothing.
        if (requestCode == 248 && permissions.length > 0 && grantResults.length > 0 && Manifest.permission.READ_PHONE_STATE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fillPhoneFromLine1();
        }
        // For code 249 a grant scans accounts, and a denial still moves on to the phone-state
        // request, so the line number is tried either way.
        if (requestCode == 249) {
            if (permissions.length > 0 && grantResults.length > 0 && Manifest.permission.GET_ACCOUNTS.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fillEmailFromAccounts();
            } else {
                requestPhonePermission();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.join).toUpperCase());
        setWindowBackground(ViewUtils.getAttrResourceId(getContext(), R.attr.loginScreenBgBlurred));
    }

    @UiThread
    @Override
    public void onSucceeded() {
        FacebookEventTracker.getInstance().trackInitiatedRegistration();
        hideProgress();
        String username = null;
        // The welcome dialog uses the email under SSO and the username field otherwise; no dialog
        // appears if that field is missing.
        if (FeatureManager.getInstance().isSsoEnabled()) {
            if (emailField != null) {
                username = emailField.getText().toString();
            }
        } else {
            if (usernameField != null) {
                username = usernameField.getText().toString();
            }
        }
        if (username != null) {
            showWelcomeDialog(username);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Both prefill flows start every time view state is restored, including first creation;
        // each one first checks that its field is still empty.
        pickEmail();
        requestAccountsPermission();
    }
}

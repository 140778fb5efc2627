/*
 * Screen for sending account credit to another user. It shows the current balance and ties the
 * transfer button's enabled state to the required fields. It validates the amount and the
 * confirmation password, then asks the session's credits manager to transfer. The result comes
 * back through TransferCallback, which either refreshes credits and closes the activity or shows
 * the error. The view fields must be bound before setupViews runs.
 */
package com.mimevan.android.fragments;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.UserPrefs;
import com.mimevan.android.statements.StatementCacheManager;
import com.mimevan.android.common.model.LayoutConfig;
import com.mimevan.android.common.services2.FeatureManager;
import com.mimevan.android.common.views.text.PasswordToggle;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.views.text.TouchListenerChain;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.api.Money;
import com.mimevan.api.listener.AsyncCallback;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Iterator;

public class TransferCreditFragment extends MimevanFragment {
    private static final Class<?> FRAGMENT_CLASS = TransferCreditFragment.class;
    protected MaterialEditText amountField;
    protected MaterialEditText usernameField;
    protected MaterialEditText passwordField;
    protected TextView balanceView;
    protected Button transferButton;
    /**
     * Fields added by watchRequiredFields and checked by allRequiredFilled.
     */
    ArrayList<EditText> requiredFields = new ArrayList();

    private void showBalance() {
        // Formats the balance at a larger scale; without a balance object the view keeps its
        // current text.
        LayoutConfig config = LayoutConfig.builder().scale(1.2F, LayoutConfig.defaultScale).defaults().flags(new int[]{1, LayoutConfig.defaultFlags}).build();
        Money currentBalance = MimevanApplication.getApp().getUserSession().getBalance();
        if (currentBalance != null) {
            this.balanceView.setText(PriceFormatter.formatPrice(currentBalance, config));
        }

    }

    /**
     * With more than one watched field, it returns false as soon as one trims to empty. With zero
     * or one watched field it returns true without checking. Example: amount "5", username "  "
     * and password "x" give false, because the username trims to "".
     */
    private boolean allRequiredFilled() {
        if (this.requiredFields.size() > 1) {
            Iterator iterator = this.requiredFields.iterator();

            String text;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                EditText requiredField = (EditText) iterator.next();
                text = requiredField.getText().toString().trim();
            } while (text.length() >= 1);

            return false;
        } else {
            return true;
        }
    }

    /**
     * The amount must parse to a finite value above zero, or the amount field gets an error. Then
     * the typed password must equal the stored one exactly, or the password field gets an error.
     * Only when both pass does progress show and the transfer start. Example: "abc", "-1" and
     * "1e40" (which parses to infinity) are all rejected.
     */
    protected void submitTransfer() {
        float amount = 0.0F;

        try {
            amount = Float.parseFloat(this.amountField.getText().toString());
        } catch (NumberFormatException e) {
            // unparsable input keeps the amount at zero and is rejected below
        }

        String username = this.usernameField.getText().toString();
        if (amount > 0.0F && !Float.isInfinite(amount) && !Float.isNaN(amount)) {
            String userPassword = UserPrefs.getInstance4().getPassword();
            String confirmPassword = this.passwordField.getText().toString();
            if (!userPassword.equals(confirmPassword)) {
                String passwordLable = this.getString(R.string.password).toLowerCase();
                this.passwordField.setError(this.getString(R.string.invalid_information_msg, passwordLable));
            } else {
                this.showProgress();
                // The result arrives later through TransferCallback; progress stays visible until
                // closeScreen or showError hides it.
                MimevanApplication.getApp().getUserSession().getCreditsManager().sendTransfer(username, amount, new TransferCreditFragment.TransferCallback());
            }
        } else {
            String amountLable = this.getString(R.string.amount).toLowerCase();
            this.amountField.setError(this.getString(R.string.invalid_information_msg, amountLable));
        }

    }

    /**
     * Hides progress first. While resumed, the message goes in a dialog; otherwise it is shown as
     * a toast if a context is still attached, and not shown at all if none is.
     */
    protected void showError(String message) {
        this.hideProgress();
        if (this.isResumed()) {
            MaterialDialogWrapper.create(this.getContext()).getDialogBuilder().content(message).positiveText(R.string.ok).title(R.string.account_send_credits).show();
        } else if (this.getContext() != null) {
            Toast.makeText(this.getContext(), message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adds each field to requiredFields and attaches a watcher that re-evaluates the transfer
     * button after every edit. Null or empty input adds nothing, and passing the same field twice
     * adds it twice.
     */
    protected void watchRequiredFields(EditText... fields) {
        if (fields != null && fields.length > 0) {
            for (EditText field : fields) {
                this.requiredFields.add(field);
                field.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // transferButton must already be bound when the first edit arrives.
                        TransferCreditFragment.this.transferButton.setEnabled(TransferCreditFragment.this.allRequiredFilled());
                    }
                });
            }

        }
    }

    /**
     * Shows the tinted credit icon and the balance, starts watching the three fields and adds the
     * password visibility toggle. When SSO is on, the username field's hint and label also invite
     * an email.
     */
    protected void setupViews() {
        this.setScreenTitle(R.string.transfer_credit);
        Drawable creditDrawable = ViewUtils.getTintedDrawable(this.getContext(), R.drawable.ic_credit_24dp, R.color.jade);
        ViewUtils.setDrawableBounds(creditDrawable);
        ViewUtils.setLeadingDrawableWithBounds(this.balanceView, creditDrawable);
        this.showBalance();
        this.watchRequiredFields(this.amountField, this.usernameField, this.passwordField);
        TouchListenerChain.attach(this.passwordField, new PasswordToggle(this.passwordField));
        if (FeatureManager.getInstance().isSsoEnabled()) {
            this.usernameField.setHint(R.string.username_or_email);
            this.usernameField.setFloatingLabelText(this.getText(R.string.username_or_email));
        }

    }

    /**
     * Hides progress and finishes the host activity when one is attached.
     */
    protected void closeScreen() {
        this.hideProgress();
        if (this.getActivity() != null) {
            this.getActivity().finish();
        }
    }

    @Override
    @NonNull
    protected String getScreenName() {
        return "screen.account.transfer_credit";
    }

    private class TransferCallback implements AsyncCallback {

        @Override
        public void onSucceeded() {
            // Credits are refreshed only if the app and session exist. The activity list is marked
            // as needing to load in either case.
            if (MimevanApplication.getApp() != null && MimevanApplication.getApp().getUserSession() != null) {
                MimevanApplication.getApp().getUserSession().refreshCredits();
            }

            StatementCacheManager.getInstance3().getActivityList().markNeedToLoad();
            TransferCreditFragment.this.closeScreen();
        }

        @Override
        public void onFailed(int code, String message) {
            TransferCreditFragment.this.showError(message);
        }
    }
}

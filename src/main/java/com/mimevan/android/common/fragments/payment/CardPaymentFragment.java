/*
 * Collects card details in five validated fields and turns them into a credit-card payment,
 * keeping the Continue menu item enabled only while every field passes. Each text change re-runs
 * all field validators through updateValidity, and a change in the overall result invalidates the
 * options menu so onPrepareOptionsMenu can apply it. The card-number watcher swaps the leading
 * issuer icon as digits are typed. The CVV and auto-recharge help popups share one timestamp,
 * which debounces repeated opens. isAvailable intercepts leaving the screen with a confirmation
 * dialog while any field holds text. submitPayment2 builds a stored card and a payment and hands
 * them to the base class, mapping card-data exceptions back onto the fields.
 */
package com.mimevan.android.common.fragments.payment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.model.CreditCardInfo;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.model.SavedCardItem;
import com.mimevan.android.common.views.AutoRechargeHelpPopupView;
import com.mimevan.android.common.views.CvvHelpPopupView;
import com.mimevan.android.common.views.SimpleLinearView;
import com.mimevan.android.common.views.text.DrawableClickListener;
import com.mimevan.android.common.views.text.SimpleTextWatcher;
import com.mimevan.android.common.views.text.TouchListenerChain;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.common.widgets.popup.PopupHelper;
import com.mimevan.android.R;
import com.mimevan.api.Payment2;
import com.mimevan.api.phone.CreditCards;
import com.mimevan.api.phone.Phone;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.ArrayList;
import java.util.List;

public class CardPaymentFragment extends BasePaymentFragment implements Availability {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final Class<?> logTag4 = CardPaymentFragment.class;

    protected MenuItem continueMenuItem;

    protected ScrollView scrollView;

    protected MaterialEditText cardNumberField;

    protected MaterialEditText cardholderNameField;

    protected MaterialEditText cvvField;

    protected TextView popupAnchorView;

    protected MaterialEditText monthField;

    protected MaterialEditText yearField;

    protected CheckBox saveCardCheckBox;

    protected CheckBox autoRechargeCheckBox;

    /**
     * Vertical offset in pixels subtracted when the CVV popup drops down from popupAnchorView, so
     * a positive value raises the popup.
     */
    protected int popupYOffset;

    /**
     * Filled by setupInputs in the order number, month, year, CVV, holder name; allFieldsValid
     * walks this list in that order.
     */
    private List<MaterialEditText> inputFields = new ArrayList<>(5);

    /**
     * cancelled becomes true once the user confirms leaving, so isAvailable stops asking; allValid
     * caches the last result of allFieldsValid so the menu can be refreshed only when it flips.
     */
    private boolean cancelled, allValid, confirmOnExit = true;
    /**
     * Time in milliseconds of the last popup show or dismiss, shared by both popups; a new popup
     * opens only after more than 500 ms have passed.
     */
    private long lastPopupTime = 0;

    /**
     * Shared by all five fields; it asks the activity to rebuild the menu only when updateValidity
     * reports a flip, not on every keystroke.
     */
    final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            super.onTextChanged(s, start, before, count);
            // For example, typing the third CVV digit when the other fields are already valid
            // flips allValid from false to true; typing a fourth digit leaves it true and triggers
            // no menu refresh.
            if (updateValidity()) {
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.supportInvalidateOptionsMenu();
                }
            }
        }
    };

    // --------------------------
    // UI
    // --------------------------

    protected void setupInputs() {
        // setupInputs must run after the field views are bound, since it attaches listeners and
        // validators to them.
        inputFields.add(cardNumberField);
        inputFields.add(monthField);
        inputFields.add(yearField);
        inputFields.add(cvvField);
        inputFields.add(cardholderNameField);
        for (final MaterialEditText inputField : inputFields) {
            // Listen to text changes to enable/disable "Continue" button after changing field value
            inputField.addTextChangedListener(textWatcher);

            // Automatically call validation when field loses focus, so red error is displayed
            inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, final boolean hasFocus) {
                    // Validation runs on focus loss so an error appears after the user leaves a
                    // field, not while they are still typing.
                    if (!hasFocus && v instanceof MaterialEditText) {
                        ((MaterialEditText) v).validate();
                    }
                }
            });
        }

        cardNumberField.addTextChangedListener(
                new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                        super.onTextChanged(s, start, before, count);

                        // Parses the whole current text on every change; an issuer icon of -1
                        // means no issuer was recognised and the leading icon is cleared.
                        final int issuerIcon = CreditCardInfo.parse(CreditCards.getInterface(Phone.instance()), s).getIssuerIcon();
                        if (issuerIcon != -1) {
                            Drawable leftIcon = ResourcesCompat.getDrawable(getResources(), issuerIcon, null);
                            ViewUtils.setLeadingDrawable(cardNumberField, leftIcon);
                        } else {
                            ViewUtils.setLeadingDrawable(cardNumberField, (Drawable) null);
                        }
                    }
                }
        );

        // Routes touches on the auto-recharge checkbox through a DrawableClickListener whose click
        // handler opens the auto-recharge help popup.
        TouchListenerChain.attach(
                autoRechargeCheckBox,
                new DrawableClickListener(
                        4,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                showAutoRechargeInfo();
                            }
                        }
                )
        );

        // Each field's validators run in the order added, and allFieldsValid stops at the first
        // failure.
        cardNumberField
                .addValidator(new RequiredFieldValidator(getString(R.string.pm_buy_credits_hint_card_number)));

        yearField
                .addValidator(new RequiredFieldValidator(getString(R.string.year)))
                .addValidator(
                        new METValidator(getString(R.string.pm_card_validate_year_2)) {
                            @Override
                            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                                // Exactly two characters are required; submitPayment2 prefixes
                                // "20" to build the full year.
                                return !TextUtils.isEmpty(text) && text.length() == 2;
                            }
                        }
                );

        monthField
                .addValidator(new RequiredFieldValidator(getString(R.string.month)))
                .addValidator(
                        new METValidator(getString(R.string.pm_card_month_2)) {
                            @Override
                            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                                // Requires two characters, so "3" fails and must be typed as "03".
                                return !TextUtils.isEmpty(text) && text.length() == 2;
                            }
                        }
                )
                .addValidator(
                        new METValidator(getString(R.string.pm_card_month_12)) {
                            @Override
                            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                                // "00" parses to 0 and "13" to 13, both rejected; non-numeric
                                // input throws, is logged, and fails.
                                try {
                                    int month = Integer.parseInt(text.toString());
                                    return month > 0 && month < 13;
                                } catch (Exception e) {
                                    Logger.logInfo(logTag4, "Failed to parse month", e);
                                }
                                return false;
                            }
                        }
                );

        cvvField
                .addValidator(new RequiredFieldValidator(getString(R.string.pm_buy_credits_hint_cvv)))
                .addValidator(
                        new METValidator(getString(R.string.pm_card_validate_cvv_34)) {
                            @Override
                            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                                // Accepts only three or four characters.
                                return !TextUtils.isEmpty(text) && text.length() > 2 && text.length() < 5;
                            }
                        }
                );
    }

    protected void onCheckboxToggled(final CompoundButton checkBox, boolean isChecked) {
    }

    /**
     * Turning auto-recharge on forces save-card on as well; turning it off leaves save-card as the
     * user set it.
     */
    protected void onAutoRechargeToggled(final CompoundButton checkBox, boolean isChecked) {
        if (isChecked) {
            saveCardCheckBox.setChecked(true);
        }
    }

    // --------------------------
    // Popups
    // --------------------------

    protected void showDetailsPopup() {
        // Closes the soft keyboard before the CVV help popup opens.
        ViewUtils.hideKeyboard(getView());

        // The 500 ms window also blocks an immediate reopen when the tap that dismissed the popup
        // lands on the anchor, because dismissal refreshes lastPopupTime.
        if (System.currentTimeMillis() > lastPopupTime + 500) {
            lastPopupTime = System.currentTimeMillis();

            CvvHelpPopupView popupView = CvvHelpPopupView.create(getActivity());
            Logger.logDebug(logTag4, "showing popup");

            PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // A background drawable is set alongside outside-touchable so that taps outside the
            // popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The anchor stays disabled while the popup is shown and is re-enabled in the dismiss
            // listener.
            popupAnchorView.setEnabled(false);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Logger.logDebug(logTag4, "hiding popup");
                    lastPopupTime = System.currentTimeMillis();
                    popupAnchorView.setEnabled(true);
                }
            });
            popupWindow.showAsDropDown(popupAnchorView, 0, -popupYOffset);
        }
    }

    protected void showAutoRechargeInfo() {
        // Uses the same debounce timestamp as showDetailsPopup, so one popup closing blocks the
        // other from opening within 500 ms.
        if (System.currentTimeMillis() > lastPopupTime + 500) {
            lastPopupTime = System.currentTimeMillis();

            SimpleLinearView popupView = AutoRechargeHelpPopupView.create(getActivity());
            Logger.logDebug(logTag4, "showing popup");

            PopupHelper.showPopupWithDim(
                    popupView, getActivity(),
                    new Runnable() {
                        @Override
                        public void run() {
                            Logger.logDebug(logTag4, "hiding popup");
                            lastPopupTime = System.currentTimeMillis();
                        }
                    }
            ).showAsDropDown(autoRechargeCheckBox);
        }
    }

    // --------------------------
    // Verification
    // --------------------------

    private boolean updateValidity() {
        // Returns true only when the overall validity changed since the last call.
        boolean wasAllValid = allValid;
        allValid = allFieldsValid();
        return wasAllValid != allValid;
    }

    private boolean allFieldsValid() {
        for (final MaterialEditText input : inputFields) {
            List<METValidator> validators = input.getValidators();
            // A field whose validator list is null is treated as valid.
            if (validators == null) {
                continue;
            }
            for (METValidator validator : validators) {
                final Editable inputText = input.getText();
                // The isEmpty flag is computed here with TextUtils.isEmpty, which is what
                // RequiredFieldValidator relies on.
                if (!validator.isValid(inputText, TextUtils.isEmpty(inputText))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Used by isAvailable to decide whether leaving needs confirmation; a single character in any
     * of the five fields counts as not empty.
     */
    private boolean allFieldsEmpty() {
        return TextUtils.isEmpty(cardNumberField.getText()) &&
                TextUtils.isEmpty(cardholderNameField.getText()) &&
                TextUtils.isEmpty(monthField.getText()) &&
                TextUtils.isEmpty(yearField.getText()) &&
                TextUtils.isEmpty(cvvField.getText());
    }

    /**
     * The error message is empty_information_msg formatted with the field name; the check passes
     * whenever the text is not empty.
     */
    private class RequiredFieldValidator extends METValidator {
        public RequiredFieldValidator(final String fieldName) {
            super(getString(R.string.empty_information_msg, fieldName));
        }

        @Override
        public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
            return !isEmpty;
        }
    }

    private void showValidationErrors(@NonNull final com.worldpay.cse.WPValidationErrors errorHolder) {
        // Field errors are set only when the holder reports at least one problem, so existing
        // errors stay when it is empty.
        if (!errorHolder.isEmpty()) {
            cardNumberField.setError(errorHolder.cardNumber);
            cardholderNameField.setError(errorHolder.cardHolderName);
            cvvField.setError(errorHolder.cvc);
            monthField.setError(errorHolder.expiryMonth);
            yearField.setError(errorHolder.expiryYear);
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Applies the cached validity, so the Continue item matches allValid whenever the menu is
        // rebuilt.
        setMenuItemEnabled(allValid);
    }

    @Override
    public void hideProgress() {
        // Restores the menu item's enabled state to the current validity before the base class
        // hides progress.
        setMenuItemEnabled(allValid);
        super.hideProgress();
    }

    // --------------------------
    // Base class
    // --------------------------

    protected void submitPayment2() {
        // Card info
        final String cardNumber = cardNumberField.getText().toString();
        final String holderName = cardholderNameField.getText().toString();
        final String cvv = cvvField.getText().toString();
        final String month = monthField.getText().toString();
        // A two-digit entry becomes a four-digit year beginning with "20".
        final String year = "20" + yearField.getText().toString();

        try {
            ViewUtils.hideKeyboard(getView());
            // Progress is shown before createStoredCard, and each catch below hides it again so
            // the screen does not stay busy after a failure.
            showProgress();

            // Get "save card" value
            final boolean shouldSaveCard = saveCardCheckBox.isChecked();

            // Create SavedCardItem
            SavedCardItem cardItem = paymentManager.createStoredCard(cardNumber, holderName, month, year, cvv, shouldSaveCard);

            // Check if auto-recharge enabled
            final boolean autoRecharge = autoRechargeCheckBox.isChecked();
            // When auto-recharge is checked, the flag is set on every payment item before the
            // payment is created.
            if (autoRecharge) {
                // Go through payment details and set auto-recharge flag to them
                for (PaymentItem paymentItem : items) {
                    paymentItem.setDetailsCreditsAutoRecharge(true);
                }
            }
            // Submit payment
            payment = paymentManager.createPayment(
                    items, Payment2.Method.kCreditCard, cardItem
            );
            // Hands the assigned payment to the base class to submit.
            submitPayment();
        } catch (com.worldpay.cse.exception.WPCSEInvalidCardData validationError) {
            // Converts the card-data exception into per-field messages through WPValidationErrors
            // and displays them on the matching fields.
            showValidationErrors(
                    new com.worldpay.cse.WPValidationErrors(getContext())
                            .fromException(validationError)
            );
            hideProgress();
        } catch (Exception e) {
            // Any other failure is reported with the exception's cause, then progress is hidden
            // and a generic failure toast is shown.
            Logger.reportErrorWithException(logTag4, e.getMessage(), e.getCause());
            hideProgress();
            showToast(R.string.pm_loading_messages_failed);
        }
    }

    @Override
    @Nullable
    protected MenuItem getMenuItem() {
        return continueMenuItem;
    }

    @Override
    @Nullable
    protected String getScreenName() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        // Leaving is blocked only when the user has not already confirmed, confirmOnExit is set,
        // and at least one field has text.
        if (!cancelled && confirmOnExit && !allFieldsEmpty()) {
            showCancelPurchaseDialog();
            return false;
        }
        return true;
    }

    private void showCancelPurchaseDialog() {
        MaterialDialogWrapper
                .create(getActivity())
                .getDialogBuilder()
                .title(R.string.pm_cancel_current_purchase_title)
                .content(R.string.pm_cancel_current_purchase)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Marks the exit as confirmed before goBack, so the next isAvailable check
                        // returns true and does not show the dialog again.
                        cancelled = true;
                        goBack();
                    }
                })
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .build()
                .show();
    }
}

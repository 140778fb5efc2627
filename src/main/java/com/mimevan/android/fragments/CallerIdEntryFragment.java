/*
 * Base for entering a mobile number as the caller ID. bindInput shows any stored error, installs a
 * watcher that reformats typed text and enables the send item only from two characters, then loads
 * the prefilled number. sendCallerId accepts the text only if the app's data module interprets it
 * as a valid mobile number, and then broadcasts the set action with it. Otherwise it marks the
 * field as invalid. sendEnabled reaches the menu through supportInvalidateOptionsMenu and
 * onPrepareOptionsMenu, so numberInput and nextMenuItem must be set by a subclass before bindInput
 * runs.
 */
package com.mimevan.android.fragments;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.model.PhoneNumberInfo;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.api.InterpretedPhoneNumber;
import com.rengwuxian.materialedittext.MaterialEditText;

public class CallerIdEntryFragment extends MimevanFragment {
    private static final String TAG = CallerIdEntryFragment.class.getSimpleName();
    protected MenuItem nextMenuItem;
    protected MaterialEditText numberInput;
    protected String prefilledNumber = "";
    protected String initialValue;
    /**
     * -1 means there is no error; bindInput shows the dialog only when the code differs from -1
     * and the message is non-null.
     */
    protected int errorCode = -1;
    protected String errorMessage;
    private boolean sendEnabled;

    protected CallerIdEntryFragment() {

    }

    protected void bindInput() {
        if (errorCode != -1 && errorMessage != null) {
            showError(errorCode, errorMessage);
        }

        numberInput.addTextChangedListener(new TextWatcher() {
            // Holds the text from before each edit; it is compared with the formatted result to
            // decide whether the field must be rewritten.
            private String previousText = "";

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int i, int i1, int i2) {
                previousText = aCharSequence != null ? aCharSequence.toString() : "";
            }

            @Override
            public void onTextChanged(CharSequence aCharSequence, int i, int i1, int i2) {
                // Any edit clears an error set by sendCallerId.
                numberInput.setError(null);

                // With fewer than two characters the send item is disabled and formatting is
                // skipped, so typing "5" alone leaves the text untouched.
                if (TextUtils.isEmpty(aCharSequence) ||
                        aCharSequence.length() < 2) {
                    setSendEnabled(false);

                    return;
                }

                setSendEnabled(true);

                // The cursor is captured before setText, which moves it.
                int selectionStart = numberInput.getSelectionStart();
                String changedText = PhoneNumberInfo.fromText(aCharSequence).getFormattedOrEmpty();
                if (changedText != null &&
                        !changedText.isEmpty() &&
                        !previousText.equals(changedText)) {
                    // Detaching the watcher around setText keeps the rewrite from re-entering
                    // onTextChanged and formatting again recursively.
                    numberInput.removeTextChangedListener(this);
                    numberInput.setText(changedText);
                    numberInput.addTextChangedListener(this);

                    // If the formatted text is longer than the text in this callback, the cursor
                    // goes to its end; otherwise the old position is kept when it fits, else
                    // clamped to the end. For example, 10 characters formatted into 12 put the
                    // cursor at 12.
                    int adjustedStart = changedText.length();
                    if (adjustedStart > aCharSequence.length()) {
                        numberInput.setSelection(adjustedStart);
                    } else if (selectionStart <= adjustedStart) {
                        numberInput.setSelection(selectionStart);
                    } else {
                        numberInput.setSelection(adjustedStart);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable aEditable) {
            }
        });

        // Set after the watcher is attached, so a prefilled number is formatted and enables
        // sending like typed input.
        if (!TextUtils.isEmpty(prefilledNumber)) {
            numberInput.setText(prefilledNumber);
        }
    }

    protected void showError(int error_code, String error_desc) {
        MaterialDialogWrapper.create(getActivity())
                .setContent(String.format("%s", error_desc))
                .setPositiveText(R.string.ok, "")
                .build()
                .show();

        // Sending is re-enabled after an error so the user can retry.
        setSendEnabled(true);
    }

    public void setSendEnabled(boolean b) {
        this.sendEnabled = b;
        // Needs an attached activity; invalidating the menu makes onPrepareOptionsMenu apply the
        // new flag.
        getActivity().supportInvalidateOptionsMenu();
    }

    protected boolean isValidMobile(String aString) {
        // A number that is valid but not of type kMobile, or one that cannot be interpreted, is
        // rejected.
        InterpretedPhoneNumber number = MimevanApplication.getApp().getDataModule().interpret(aString);

        return number != null &&
                number.isValid() &&
                number.getType() != null &&
                number.getType().equals(InterpretedPhoneNumber.Type.kMobile);
    }

    protected void sendCallerId() {
        String numberText = numberInput.getText().toString();

        if (this.isValidMobile(numberText)) {
            Intent intent = new Intent("com.mimevan.common.action.INTENT_CALLER_ID_SET");
            // CallerIdFragment's receiver reads this extra and ignores the broadcast when it is
            // missing.
            intent.putExtra("Caller_Id_Number", numberText);

            BaseBroadcastReceiver.sendBroadcast(intent);
            // The keyboard is toggled only on success, so it stays up while the user corrects an
            // invalid number.
            ViewUtils.toggleKeyboard();
        } else {
            numberInput.setError(getString(R.string.invalid_information_msg,
                    getString(R.string.phone_number)));
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // nextMenuItem is null until a subclass inflates its menu, so the flag is applied only
        // when the item exists.
        if (nextMenuItem != null) {
            nextMenuItem.setEnabled(sendEnabled);
        }
    }

}

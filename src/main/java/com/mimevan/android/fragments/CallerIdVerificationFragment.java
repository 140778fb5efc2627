/*
 * Holds the shared logic of the caller-id code verification screen. setupViews fills the
 * description with the number, replays a stored error by restoring the entered code and showing a
 * dialog, and enables the send menu item only while the input has text. submitCode, resendCode and
 * resetCallerId each send a broadcast and hide the keyboard; subclasses supply the views, sendItem
 * and the argument fields.
 */
package com.mimevan.android.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.StackingBehavior;
import com.mimevan.android.R;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;

public class CallerIdVerificationFragment extends Fragment
{

    protected String number;

    protected String code;

    /**
     * -1 means no error to show; setupViews treats any other value, together with a non-null
     * errorDesc and code, as an error to replay.
     */
    protected int errorCode = -1;
    protected String errorDesc = null;

    protected EditText codeInput;

    protected TextView resendView;

    protected TextView descriptionView;

    protected TextView resetView;

    protected CallerIdVerificationFragment()
    {
    }

    protected void setupViews()
    {
        ViewUtils.setCompoundIconTinted(resendView, R.drawable.ic_repeat_24dp, R.color.jade);
        descriptionView.setText(String.format(getString(R.string.check_varification_code_msg), number));
        if (errorCode != -1 && errorDesc != null && code != null)
        {
            codeInput.setText(code);
            // Example: errorCode 412 shows the entered_wrong_code string instead of errorDesc; any
            // other code, such as 500, shows errorDesc as received.
            showError(errorCode, errorCode == 412 ? getString(R.string.entered_wrong_code) : errorDesc);
        }
        codeInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // sendItem is null until the options menu is built, so edits made before that
                // leave the item's state unchanged.
                if (sendItem != null)
                {
                    if (TextUtils.isEmpty(s))
                    {
                        sendItem.setEnabled(false);
                    }
                    else
                    {
                        sendItem.setEnabled(true);
                    }
                }
            }
        });
    }

    protected void showError(int errorCode, String message)
    {

        // Formatting with "%s" turns a null message into the text "null" rather than failing.
        MaterialDialogWrapper.create(getActivity())
            .setContent(String.format("%s", message))
            .setPositiveText(R.string.try_again, "")
            .getDialogBuilder()
            .stackingBehavior(StackingBehavior.ALWAYS)
            .show();
    }

    protected MenuItem sendItem;

    protected void submitCode(){
        if (TextUtils.isEmpty(codeInput.getText()))
        {
            // An empty code shows an inline error built from the input's hint and sends nothing.
            codeInput.setError(getString(R.string.invalid_information_msg, codeInput.getHint()));
        }
        else
        {
            Intent intent = new Intent("com.mimevan.common.action.INTENT_CALLER_ID_SEND_CODE");
            // The code travels under the same "Caller_Id_Code" key that the pending screen reads
            // back from its arguments.
            intent.putExtra("Caller_Id_Code", codeInput.getText().toString());
            BaseBroadcastReceiver.sendBroadcast(intent);

            ViewUtils.hideKeyboard(codeInput.getWindowToken());
        }
    }

    protected void resendCode()
    {
        BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.INTENT_CALLER_ID_RESEND_CODE"));
        ViewUtils.hideKeyboard(codeInput.getWindowToken());
    }

    protected void resetCallerId(){
        BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.INTENT_CALLER_ID_RESET"));
        ViewUtils.hideKeyboard(codeInput.getWindowToken());
    }

}

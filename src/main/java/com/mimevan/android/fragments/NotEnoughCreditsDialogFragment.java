/*
 * Dialog with "buy credits" and "not now" buttons. Both dismiss it, and buy credits also opens the
 * credits flow when the host is a CallHandlerActivity. The window has no title and a transparent
 * background, so only the inflated layout is drawn.
 */
package com.mimevan.android.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.mimevan.android.CreditsNavigator;
import com.mimevan.android.R;
import com.mimevan.android.activities.CallHandlerActivity;

/**
 * Dialog that is shown when user attempts to use service without
 * enough credits on their account.
 */
public class NotEnoughCreditsDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_credits:
                FragmentActivity activity = getActivity();
                // With any other host, the tap only dismisses the dialog.
                if (activity instanceof CallHandlerActivity) {
                    CreditsNavigator.start(activity);
                }
                dismiss();
                break;
            case R.id.not_now:
                dismiss();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the dialog takes it as its content view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_not_enough_credits, null);
        view.findViewById(R.id.buy_credits).setOnClickListener(this);
        view.findViewById(R.id.not_now).setOnClickListener(this);

        Dialog dialog = new Dialog(getActivity(), R.style.Mimevan_Dialog);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }
}

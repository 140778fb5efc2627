/*
 * Base for the active caller ID screen. It renders callerId as a formatted number next to a call
 * icon tinted jade. It also offers a dialog whose neutral "change it" button broadcasts the caller
 * ID reset action. A subclass must set numberView and iconView before calling updateView.
 */
package com.mimevan.android.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.R;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;

public class CallerIdDisplayFragment extends MimevanFragment {
    protected MenuItem changeMenuItem;
    protected TextView numberView;
    protected ImageView iconView;
    /**
     * The empty default means the formatter always receives a string, even when no argument was
     * read.
     */
    protected String callerId = "";

    protected CallerIdDisplayFragment() {

    }

    protected void updateView() {
        String formattedNumber = CommonUtils.formatPhoneNumber(callerId);
        // A null result from the formatter is shown as empty text.
        numberView.setText(formattedNumber == null ? "" : formattedNumber);

        // The icon is rebuilt and re-tinted on every call, and the bounds are set before the
        // drawable is handed to the view.
        Drawable tintedDrawable = ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_call_24dp, R.color.jade);
        ViewUtils.setDrawableBounds(tintedDrawable);
        iconView.setImageDrawable(tintedDrawable);
    }

    protected void showResetDialog() {
        // "Keep it" has no callback and only closes the dialog. Only the neutral button acts, by
        // broadcasting the reset that CallerIdFragment's receiver turns into a manager reset.
        MaterialDialogWrapper.create(getActivity())
                .getDialogBuilder()
                .content(R.string.reset_caller_id_question)
                .positiveText(R.string.keep_it)
                .neutralText(R.string.change_it)
                .neutralColor(getResources().getColor(R.color.silver))
                .onNeutral(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.INTENT_CALLER_ID_RESET"));
                    }
                })
                .show();
    }

}

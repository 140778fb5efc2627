/*
 * Shows a logout confirmation with an auto-login checkbox and reports the answer through app-wide
 * broadcasts. The checkbox writes the preference as soon as it is clicked. The button labelled yes
 * sends the LOGOUT action, and the one labelled no sends CLOSE_DIALOG.
 */
package com.mimevan.android.common.fragments;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.R;

public class LogoutDialog {

	@SuppressLint("InflateParams")
	public static void show(Context context) {

		com.afollestad.materialdialogs.MaterialDialog.Builder builder = MaterialDialogWrapper.create(context)
				.getDialogBuilder();

		// Inflated with no parent, hence the suppressed lint warning; the dialog supplies the
		// container.
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_logout, null, false);

		final CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.cbAutoLogin);
		checkBox.setChecked(UserPrefs.getInstance().isAutologin());
		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Saved on each click, so the choice sticks even if the user then answers no or
				// dismisses the dialog.
				UserPrefs.getInstance().setAutologin(checkBox.isChecked());

			}
		});

		builder.customView(view, true).positiveText(R.string.no)
				.neutralText(R.string.yes)
				.title(R.string.logout);

		builder.onNeutral(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {

			@Override
			public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog,
					@NonNull DialogAction which) {

				// isUserAMonkey is true under the monkey stress-test tool, so random input there
				// cannot log the user out.
				if (ActivityManager.isUserAMonkey() == false) {
					BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.LOGOUT"));
				}

			}
		});

		builder.onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {

			@Override
			public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog,
					@NonNull DialogAction which) {

				BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.CLOSE_DIALOG"));
			}
		});

		builder.show();

	}
}

package com.mimevan.android.common.fragments;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.b;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.resources.AppResources;

public class LogoutDialog {

	@SuppressLint("InflateParams")
	public static void show(Context context) {

		com.afollestad.materialdialogs.f.a_2 builder = MaterialDialogWrapper.create(context)
				.show();

		// Inflated with no parent, hence the lint suppression; the root's layout params are
		// ignored.
		View view = LayoutInflater.from(context).inflate(
				AppResources.LayoutRes2.dialog_logout, null, false);

		final CheckBox checkBox = (CheckBox) view
				.findViewById(AppResources.IdRes2.cbAutoLogin);
		checkBox.setChecked(UserPrefs.getInstance().isAutologin());
		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Saved on every click, whether or not the logout is then confirmed.
				UserPrefs.getInstance().setAutologin(checkBox.isChecked());

			}
		});

		builder.a(view, true).e(AppResources.StringRes2.no)
				.j(AppResources.StringRes2.yes)
				.a(AppResources.StringRes2.logout);

		builder.b(new com.afollestad.materialdialogs.f.j() {

			@Override
			public void a(@NonNull com.afollestad.materialdialogs.f dialog,
					@NonNull b which) {

				// No logout broadcast while a monkey test drives the UI.
				if (ActivityManager.isUserAMonkey() == false) {
					BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.LOGOUT"));
				}

			}
		});

		builder.a(new com.afollestad.materialdialogs.f.j() {

			@Override
			public void a(@NonNull com.afollestad.materialdialogs.f dialog,
					@NonNull b which) {

				// Only the close broadcast is sent; an autologin change made above stays saved.
				BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.CLOSE_DIALOG"));
			}
		});

		builder.c();

	}
}

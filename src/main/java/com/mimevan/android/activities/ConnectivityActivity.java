/*
 * Shows a no-connection dialog when the matching broadcast arrives while the activity is in front.
 * The receiver is registered after super.onResume and unregistered before super.onPause. A
 * broadcast that reaches a finishing activity is logged as an error, and the receiver unregisters
 * itself.
 */
package com.mimevan.android.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.mimevan.android.R;
import com.mimevan.android.common.activities.FragmentHostActivity;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;

@SuppressLint("Registered")
public class ConnectivityActivity extends FragmentHostActivity {

    /**
     * Passed as the class to every Logger call in this activity.
     */
    private final static Class<?> activityClass = ConnectivityActivity.class;

    private final BaseBroadcastReceiver noConnectionReceiver = new BaseBroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                Logger.logError(activityClass, "Live receiver present in destroyed activity. Intent: " + intent);
                unregister(context);
            } else if ("com.mimevan.common.action.SHOW_NO_CONNECTION_DIALOG".equals(intent.getAction())) {
                showConnectionErrorDialog();
            }
        }
    };

    protected void registerNoConnectionReceiver() {
        noConnectionReceiver.register(this, "com.mimevan.common.action.SHOW_NO_CONNECTION_DIALOG");
    }

    /**
     * Public, so other code can show the same dialog directly. The OK button carries the
     * close-dialog action string, which goes to the dialog wrapper together with the label.
     */
    public void showConnectionErrorDialog() {
        MaterialDialogWrapper
                .create(this)
                .setContent(getString(R.string.no_connection))
                .setPositiveText(R.string.ok, "com.mimevan.common.action.CLOSE_DIALOG")
                .build()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        Logger.logDebug(activityClass, "onPause");
        noConnectionReceiver.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.logDebug(activityClass, "onResume");
        super.onResume();
        registerNoConnectionReceiver();
    }
}

/*
 * Entry screen that gates the app on runtime permissions and a successful app initialization, then
 * hands off to the next activity. onCreate copies any App Links target URL into the intent data
 * when the intent has none, then calls proceedToNextScreen. On Android M and above the first pass
 * requests the missing permissions, and onRequestPermissionsResult calls proceedToNextScreen
 * again. With initialization done, a link in the intent data goes to SwitchToTopActivity and
 * anything else goes to the login screen. A failed initialization shows a dialog that closes the
 * activity.
 */
package com.mimevan.android.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.mimevan.android.R;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getName();

    /**
     * Set on the first permission check; after that, proceedToNextScreen continues even if the
     * user denied the request.
     */
    private boolean permissionsRequested;

    /**
     * A permission that throws while being checked is logged and not added, so it counts as
     * granted.
     */
    private void addMissingPermission(Collection<String> result, String permission) {
        try {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        } catch (Exception e) {
            Logger.reportErrorWithException(getClass(), "Check permissions failed", e);
        }
    }

    protected void proceedToNextScreen() {
        // The short-circuit skips the check on the retry after the permission dialog; a first
        // check with something missing only logs and waits for the callback.
        if (permissionsRequested || requestRequiredPermissions()) {

            BaseApplication.getInstance().initializeAppInitializer();

            // If initialization did not succeed, the corrupted-install dialog is shown instead of
            // moving on.
            if (BaseApplication.getInstance().isInitialized()) {
                // Only on Lollipop and above: more than one app task, or an already logged-in
                // account, finishes this screen without starting another.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.AppTask> tasks = manager.getAppTasks();
                    Log.i(TAG, "Tasks" + tasks);
                    if (tasks.size() > 1) {
                        // This activity shouldn't have more than one task
                        finish();
                        Log.w(TAG, "More then one task. exiting");
                        return;
                    }

                    if (AccountManager2.getInstance().isLoggedIn()) {
                        Log.w(TAG, "User already logged in");

                        overridePendingTransition(0, 0);
                        finish();
                        return;
                    }
                }

                logDeviceInfo();
                // A link in the intent data is passed on to SwitchToTopActivity; otherwise the
                // login screen gets every extra of the incoming intent.
                if (getIntent().getData() != null) {
                    Intent intent = new Intent(this, SwitchToTopActivity.class);
                    intent.setData(getIntent().getData());

                    startActivity(intent);
                } else {
                    startActivity(LoginActivity_.builder(this).get().putExtras(getIntent()));
                }
                finish();

                // Must follow finish so the fade replaces the default exit animation.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                showCorruptedInstallDialog();
            }
        } else {
            Log.e(TAG, "User not granted all permissions");
        }
    }

    protected boolean requestRequiredPermissions() {
        // Below M, permissions are granted at install time, so the check returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsRequested = true;

            Collection<String> notGranted = new ArrayList<String>();

            try {
                addMissingPermission(notGranted, Manifest.permission.ACCESS_FINE_LOCATION);
                addMissingPermission(notGranted, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (!notGranted.isEmpty()) {
                    String[] permissionsArray = new String[notGranted.size()];
                    notGranted.toArray(permissionsArray);
                    // onRequestPermissionsResult does not look at this request code; it just calls
                    // proceedToNextScreen again.
                    ActivityCompat.requestPermissions(this, permissionsArray, 123);
                }
            } catch (Exception e) {
                Logger.reportErrorWithException(getClass(), "Failed request permission", e);
            }

            // True only when nothing was missing. If the check threw partway, the list holds only
            // the permissions found before the exception.
            return notGranted.isEmpty();
        }

        return true;
    }

    /**
     * Sets the window background, then shows a dialog whose neutral button opens storage settings
     * in a new task; any dismissal finishes the activity.
     */
    protected void showCorruptedInstallDialog() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_welcome2);
        }

        MaterialDialogWrapper.create(this)
                .getDialogBuilder()
                .content(R.string.corrupted_install_error)
                .neutralText(R.string.storage)
                .positiveText(R.string.ok)
                .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    protected void logDeviceInfo() {
        Log.w(TAG, Build.BRAND);
        Log.w(TAG, Build.DEVICE);
        Log.w(TAG, Build.PRODUCT);

        String model = Build.MODEL;
        Log.w(TAG, model);

        // Check supported version
        String targetProduct = getString(R.string.target_platform);
        // The != on two booleans is an exclusive or, so the toast shows when exactly one side
        // matches. For example, a device with the checked model and a build for another target
        // gives true != false, and the toast shows.
        if ("Nokia_X".equals(model) != "Nokia X".equals(targetProduct)) {
            Toast.makeText(this, getString(R.string.not_supported_version), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        Intent intent = getIntent();
        Log.i(TAG, intent + "");
        if (intent != null) {
            // Uses the Bolts App Links helper to read the target URL; it is used only when the
            // intent carries no data of its own.
            Uri target = bolts.AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
            Log.i(TAG, "target fb " + target);

            if (target != null && intent.getData() == null) {
                intent.setData(target);
            }
        }

        proceedToNextScreen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the user chose; because permissionsRequested is now true, the flow goes on
        // either way.
        proceedToNextScreen();
    }

}

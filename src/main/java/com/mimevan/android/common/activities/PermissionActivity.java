/*
 * Base activity that makes the app initialization happen before a screen sets itself up. When auth
 * is not required, onCreate initializes and calls onReady at once. When the app is already
 * initialized, it only calls onReady. Otherwise it asks for fine location and storage permissions
 * if either is missing, and defers initialization and onReady to the permission result callback.
 * Subclasses do their setup in onReady, not in onCreate.
 */
package com.mimevan.android.common.activities;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final Class<?> logTag = PermissionActivity.class;
    /**
     * True when onCreate got a saved state bundle; subclasses read it in onReady to avoid adding
     * fragments a second time.
     */
    protected boolean restoringState;

    protected void setBlurredBackground() {
        Window window = getWindow();
        if (window != null) {
            // Shows the blurred login background behind the system permission dialog.
            window.setBackgroundDrawableResource(ViewUtils.getAttrResourceId(this, R.attr.loginScreenBgBlurred));
        }
    }

    /**
     * Hook run once the app initializer has been created; does nothing by default.
     */
    protected void onReady() {}

    protected boolean isAuthRequired() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug(logTag, "onCreate(), class = " + getClass().getName());
        restoringState = savedInstanceState != null;

        if (!isAuthRequired()) {
            BaseApplication.getInstance().initializeAppInitializer();
            onReady();
            return;
        }

        if (!BaseApplication.getInstance().isInitialized()) {

            List<String> list = new ArrayList<>();
            CommonUtils.addMissingPermission(this, list, Manifest.permission.ACCESS_FINE_LOCATION);
            CommonUtils.addMissingPermission(this, list, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (!list.isEmpty()) {
                restoringState = savedInstanceState != null;
                setBlurredBackground();
                Logger.logDebug(logTag, "onCreate(), requestPermissions");
                // onCreate returns here, so onReady waits for onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), 0x7d);
                return;
            }
            Logger.logDebug(logTag, "onCreate(), initApi");
            BaseApplication.getInstance().initializeAppInitializer();
            onReady();

        } else {
            Logger.logDebug(logTag, "onCreate(), continueOnCreate");
            onReady();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not checked, so initialization and onReady run whether permissions were
        // granted or denied. initializeAppInitializer makes only one initializer per process, so
        // calling it again does nothing more.
        BaseApplication.getInstance().initializeAppInitializer();
        onReady();
    }
}

/*
 * Routes an incoming intent and finishes at the end of onCreate without showing any screen. An
 * intent carrying a "notification" extra is handed to the tracker as a pending intent when the
 * user is logged in; otherwise its data URI, if it has one, is passed as the user id.
 */
package com.mimevan.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.common.services2.AccountManager2;

public class SwitchToTopActivity extends AppCompatActivity {

    private static final String TAG = SwitchToTopActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        Log.d(TAG, "Intent received " + intent);

        if (intent != null) {
            Uri uri = intent.getData();

            Bundle extras = intent.getExtras();

            // The notification check comes first, so an intent with both the extra and a URI never
            // reaches the URI branch, and when the user is logged out such an intent is dropped.
            if (extras != null && extras.containsKey("notification")) {
                if (AccountManager2.getInstance().isLoggedIn()) {
                    NavigationFacade.getTrackerInstance().setPendingIntent(intent);
                }
            } else if (uri != null) {
                NavigationFacade.getInstance2().setUserId(uri.toString());
            }
        }

        finish();
    }
}

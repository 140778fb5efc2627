/*
 * Test activity that needs no login; on creation it stores a fixed referrer code in referrer
 * preferences and then opens the login screen.
 */
package com.mimevan.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.mimevan.android.call.ReferrerPreferences;

@SuppressLint("Registered")
public class DebugTestActivity extends BaseActivity {

    private static final Class<?> TAG = DebugTestActivity.class;

    protected ReferrerPreferences referrerPreferences;

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        referrerPreferences.getReferrer().put("pack1test");

        LoginActivity_.builder(this).start();
    }



}

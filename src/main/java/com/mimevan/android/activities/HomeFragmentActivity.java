/*
 * Login-required activity that supplies the sign-in progress fragment as its content.
 */
package com.mimevan.android.activities;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.mimevan.android.common.activities.LoginRequiredActivity;
import com.mimevan.android.fragments.login.SignInProgressFragment;

public class HomeFragmentActivity extends LoginRequiredActivity {

    @NonNull
    @Override
    protected Fragment createFragment() {
        return SignInProgressFragment.newInstance().build();
    }

}

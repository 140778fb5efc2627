/*
 * Supplies the concrete pieces of the shared authentication flow. Each factory returns a newly
 * built fragment for one step: welcome, sign-in, join, forgot password, sign-in progress or
 * promotion. createLaunchIntent gives the intent for the main activity.
 */
package com.mimevan.android.activities;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.mimevan.android.common.activities.AuthFlowActivity;
import com.mimevan.android.fragments.PromotionFragment;
import com.mimevan.android.fragments.login.ForgotPasswordFragment;
import com.mimevan.android.fragments.login.JoinNowFragment;
import com.mimevan.android.fragments.login.SignInFragment;
import com.mimevan.android.fragments.login.SignInProgressFragment;
import com.mimevan.android.fragments.auth.WelcomeFragment;

public class MainLauncherActivity extends AuthFlowActivity {

    @Override
    @NonNull
    protected Fragment createWelcomeFragment() {
        return WelcomeFragment.builder().build();
    }

    @Override
    @NonNull
    protected Fragment createSignInFragment() {
        return SignInFragment.builder().build();
    }

    @Override
    @NonNull
    protected Fragment createJoinNowFragment() {
        return JoinNowFragment.builder().build();
    }

    @Override
    @NonNull
    protected Fragment createForgotPasswordFragment() {
        return ForgotPasswordFragment.builder().build();
    }

    @Override
    @NonNull
    protected Fragment createSignInProgressFragment() {
        return SignInProgressFragment.newInstance().build();
    }

    @Override
    public Fragment createPromotionFragment() {
        return PromotionFragment.newBuilder().build();
    }

    @Override
    @NonNull
    public Intent createLaunchIntent() {
        // Returns the built intent without starting it, so the caller chooses when to launch it.
        return MainActivity_.builder(this).get();
    }

}

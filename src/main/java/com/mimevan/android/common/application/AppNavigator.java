/*
 * Hooks through which the shared app layer hands navigation and lifecycle events to the concrete
 * app, which supplies it via BaseApplication.createNavigator. In this code, ForegroundTracker
 * calls onForeground and onBackground.
 */
package com.mimevan.android.common.application;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import com.mimevan.android.common.activities.DrawerActivity;
import com.mimevan.api.Payment2;

public interface AppNavigator {

    void onStartup();

    void onContextReady(@NonNull Context context);

    void onPayment(@NonNull Payment2 payment);

    void onAttach(@NonNull Context context);

    void onSignedOut();

    /**
     * Home screen class; it must extend DrawerActivity.
     */
    Class<? extends DrawerActivity> getHomeActivityClass();

    /**
     * Called every time when application does navigate to foreground.
     */
    void onForeground();

    /**
     * Called every time when application does navigate to background.
     */
    void onBackground();

    void onMessage(String message);

    Intent buildIntent(@NonNull Context context, @StyleRes int style);

    /**
     * Takes an intent builder and returns the builder to use for the navigation.
     */
    org.androidannotations.api.builder.ActivityIntentBuilder navigate(@NonNull org.androidannotations.api.builder.ActivityIntentBuilder engineDelegate);
}

/*
 * Wraps SplashActivity's startup hooks with INFO-level entry, exit and timing logs under the
 * "SplashActivity" tag, and moves proceedToNextScreen onto the UI thread. onCreate swaps in
 * viewInjector, runs the empty init, calls super.onCreate and restores the previous notifier, all
 * inside the timing wrapper when logging is on. requestRequiredPermissions also logs the boolean
 * the superclass returns. The setContentView overrides notify viewInjector after each content
 * change.
 */
package com.mimevan.android.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.androidannotations.api.UiThreadExecutor;

public final class SplashActivity_ extends SplashActivity implements org.androidannotations.api.view.HasViews {

    /**
     * This class registers no listener, so notifications reach only those added while this
     * notifier was current during super.onCreate.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Empty, so nothing is prepared before the superclass onCreate runs.
     */
    private void init( Bundle savedInstanceState ) {}

    @Override
    protected void proceedToNextScreen() {
        // Runs the superclass implementation on the UI thread
        UiThreadExecutor.runTask("", new Runnable() {

            // Scheduled with a 0 ms delay; the loggable check and the timing happen when the task
            // runs, not when it is scheduled.
            @Override
            public void run() {
                if ( Log.isLoggable( "SplashActivity", Log.INFO ) ) {
                    Log.i( "SplashActivity", "Entering [void checkPermissions()]" );
                    long startTime = System.currentTimeMillis();
                    try {
                        // SplashActivity_.super reaches SplashActivity's implementation from
                        // inside the anonymous Runnable.
                        SplashActivity_.super.proceedToNextScreen();
                    } finally {
                        Log.i( "SplashActivity" , String.format( "Exiting [void checkPermissions()], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
                    }
                } else {
                    SplashActivity_.super.proceedToNextScreen();
                }
            }

        }, 0L);
    }

    @Override
    protected boolean requestRequiredPermissions() {
        // result2 is what the logging branch returns; the other branch returns the superclass
        // result directly.
        boolean result2 = false;
        Boolean result_ = null;
        if ( Log.isLoggable( "SplashActivity", Log.INFO ) ) {
            Log.i( "SplashActivity", "Entering [boolean isPermissionsOk()]" );
            long startTime = System.currentTimeMillis();
            try {
                // The result is boxed so the exit line can print it; if the superclass throws,
                // result_ is still null and the exit line reads "returning: null" before the
                // exception propagates. A false result logs "returning: false" and false is
                // returned.
                result_ = super.requestRequiredPermissions();
                result2 = result_.booleanValue();
            } finally {
                Log.i( "SplashActivity",
                       String.format( "Exiting [boolean isPermissionsOk() returning: %s], duration in ms: %d", new Object[] { result_, Long.valueOf( System.currentTimeMillis() - startTime ) } ) );
            }
        } else {
            return super.requestRequiredPermissions();
        }
        return result2;
    }

    @Override
    protected void showCorruptedInstallDialog() {
        // Entry line, superclass call, then an exit line in finally with the elapsed milliseconds,
        // so a call from 1000 to 1015 ms logs 15; with INFO off only the superclass call runs.
        if ( Log.isLoggable( "SplashActivity", Log.INFO ) ) {
            Log.i( "SplashActivity", "Entering [void onCorruptedInstallation()]" );
            long startTime = System.currentTimeMillis();
            try {
                super.showCorruptedInstallDialog();
            } finally {
                Log.i( "SplashActivity", String.format( "Exiting [void onCorruptedInstallation()], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime ) } ) );
            }
        } else {
            super.showCorruptedInstallDialog();
        }
    }

    @Override
    protected void logDeviceInfo() {
        if ( Log.isLoggable("SplashActivity", Log.INFO) ) {
            Log.i( "SplashActivity", "Entering [void checkPlatform()]" );
            long startTime = System.currentTimeMillis();
            try {
                super.logDeviceInfo();
            } finally {
                Log.i( "SplashActivity" , String.format( "Exiting [void checkPlatform()], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime ) } ) );
            }
        } else {
            super.logDeviceInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if ( Log.isLoggable("SplashActivity", Log.INFO) ) {
            // savedInstanceState is printed with %s, so a first launch logs "null".
            Log.i( "SplashActivity", String.format( "Entering [void onCreate(savedInstanceState = %s)]", new Object[] { savedInstanceState } ) );
            long startTime = System.currentTimeMillis();
            try {
                // When logging is on, the notifier swap, init and super.onCreate all sit inside
                // the timed section, so the logged duration covers the whole creation.
                org.androidannotations.api.view.OnViewChangedNotifier originalViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
                init(savedInstanceState);

                super.onCreate(savedInstanceState);

                org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(originalViewInjector);
            } finally {
                Log.i( "SplashActivity" , String.format( "Exiting [void onCreate(Bundle)], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime ) } ) );
            }
        } else {
            org.androidannotations.api.view.OnViewChangedNotifier originalViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
            init(savedInstanceState);

            super.onCreate(savedInstanceState);

            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(originalViewInjector);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if ( Log.isLoggable("SplashActivity", Log.INFO) ) {
            // Arrays.toString makes the permission names and grant codes readable in the log; a
            // null array prints as "null".
            Log.i( "SplashActivity", String.format( "Entering [void onRequestPermissionsResult(requestCode = %s, permissions = %s, grantResults = %s)]", new Object[] { Integer.valueOf( requestCode ), Arrays.toString( permissions ), Arrays.toString( grantResults ) } ) );
            long startTime = System.currentTimeMillis();
            try {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } finally {
                Log.i( "SplashActivity" , String.format( "Exiting [void onRequestPermissionsResult(int, String[], int[])], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the superclass has installed the content, as the other two overloads do.
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

}

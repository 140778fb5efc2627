/*
 * Sends and receives broadcasts inside the app through LocalBroadcastManager. The static helpers
 * build an Intent from an action, merge any extras into it and send it through the application
 * instance. Receiver instances register for a set of actions and later unregister, and a lock
 * guards the registered flag between the two. The Fragment overloads pass the fragment's host
 * activity to the Context versions.
 */
package com.mimevan.android.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.mimevan.android.common.application.BaseApplication;

import java.util.Arrays;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = BaseBroadcastReceiver.class.getName();

    private final Object lock = new Object();
    private boolean registered;

    public static void sendBroadcast(@NonNull Intent intent) {
        sendBroadcast(intent, null);
    }

    /**
     * The params bundle is merged into the intent's extras before sending. A null bundle sends the
     * intent as given.
     */
    public static void sendBroadcast(@NonNull Intent intent, Bundle params) {
        Log.v(TAG, "Sent broadcast " + intent.getAction() + " extras " + params);
        if (null != params) {
            intent.putExtras(params);
        }

        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
    }

    public static void sendBroadcast(@NonNull String action) {
        sendBroadcast(new Intent(action));
    }

    /**
     * Puts the result in extras keyed CODE and REASON, so a receiver reads both back from the
     * intent, for example 499 and its message.
     */
    public static void sendResultBroadcast(@NonNull String action, int code, String reason) {
        Bundle params = new Bundle();
        params.putInt("CODE", code);
        params.putString("REASON", reason);
        sendBroadcast(action, params);
    }

    public static void sendBroadcast(@NonNull String action, Bundle params) {
        sendBroadcast(new Intent(action), params);
    }

    /**
     * A null context does nothing. The flag is cleared only when the manager accepts the
     * unregister. If it throws IllegalArgumentException, the stack trace is printed and the flag
     * stays as it was.
     */
    public void unregister(Context context) {
        synchronized (lock) {
            if (context != null) {
                try {
                    Log.d(TAG, "Unregistering");
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    registered = false;
                } catch (IllegalArgumentException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }

    /**
     * Registers only once. A second call while registered is ignored, even with different actions,
     * so the filter from the first call stays until unregister is called.
     */
    public void register(Context context, String... actions) {
        synchronized (lock) {
            if (context != null && !registered) {
                Log.d(TAG, "Registering: " + Arrays.toString(actions));
                IntentFilter intentFilter = new IntentFilter();
                for (String action : actions) {
                    intentFilter.addAction(action);
                }
                LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
                registered = true;
            }
        }
    }

    /**
     * A fragment without a host activity passes a null context down, which makes the call do
     * nothing.
     */
    public void unregister(Fragment fragment) {
        if (fragment != null) {
            unregister(fragment.getActivity());
        }
    }

    public void register(Fragment fragment, String... actions) {
        if (fragment != null) {
            register(fragment.getActivity(), actions);
        }
    }
}

/*
 * Links a receiver to a fragment, passing broadcasts to onSafeReceive only while that fragment is
 * resumed. At any other time the latest intent is kept as pending and replayed on the next
 * register call with a non-null fragment.
 */
package com.mimevan.android.common.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

public abstract class FragmentBroadcastReceiver extends BaseBroadcastReceiver {
    private static final String TAG = FragmentBroadcastReceiver.class.getName();

    private Fragment fragment;
    /**
     * Holds only the last undelivered intent; a newer one replaces it.
     */
    private Intent pendingIntent;

    @Override
    public void unregister(Fragment fragment) {
        super.unregister(fragment);
        this.fragment = null;
    }

    @Override
    public void register(Fragment fragment, String... actions) {
        // The fragment is set before registering so that the replay below sees it.
        this.fragment = fragment;
        super.register(fragment, actions);

        if (fragment != null && pendingIntent != null) {
            Intent intent = pendingIntent;
            pendingIntent = null;
            // The replay goes through onReceive, so an intent arriving before the fragment is
            // resumed becomes pending again.
            this.onReceive(fragment.getContext(), intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(TAG, "Received action " + intent);
        if (fragment != null && fragment.isResumed()) {
            Log.v(TAG, "OnSafeReceive " + intent);
            onSafeReceive(context, intent);
        } else {
            pendingIntent = intent;
            Log.w(TAG, "Received action with null fragment. Pending intent: " + pendingIntent);
        }
    }

    public abstract void onSafeReceive(Context context, Intent intent);
}

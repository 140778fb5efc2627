/*
 * Logs every broadcast it receives. saveReferrer stores the utm_source value of a referrer query
 * string into ReferrerPreferences.
 */
package com.mimevan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.mimevan.android.call.ReferrerPreferences;

public class ReferrerReceiver extends BroadcastReceiver {
    private static final String TAG = ReferrerReceiver.class.getName();
    protected ReferrerPreferences referralTracker;

    void saveReferrer(String referrer, Context context) {
        Log.d(TAG, "Referrer received " + referrer);
        // A dummy scheme and host are prepended so Uri can parse the referrer as a query string.
        // For example, "utm_source=abc&utm_medium=x" yields source "abc". Without a utm_source
        // parameter the value is null.
        Uri uri = Uri.parse("http://fake.com?" + referrer);
        Log.d(TAG, "Referrer parsed " + uri);
        String source = uri.getQueryParameter("utm_source");
        // Earlier referrer data is cleared before the same source is written to both the main slot
        // and the backup slot.
        referralTracker.clear();
        referralTracker.getReferrer().put(source);

        referralTracker.getReferrerBackup().put(source);
        Log.d(TAG, "Referrer part saved " + source);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, intent.toString());
    }

}

/*
 * Gives typed access to referrer strings stored in the app's default SharedPreferences; each key
 * reads as an empty string when unset.
 */
package com.mimevan.android.call;

import android.content.Context;
import android.preference.PreferenceManager;

public final class ReferrerPreferences extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

    public ReferrerPreferences(Context context) {
        // Uses the app-wide default file, so unlike LocalUserPreferences these values are shared
        // by every account on the device.
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public org.androidannotations.api.sharedpreferences.StringPrefField getReferrer() {
        return stringField("referrer", "");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefField getReferrerBackup() {
        return stringField("referrerBackup", "");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefField getReferrerUsername() {
        return stringField("referrer_username", "");
    }
}

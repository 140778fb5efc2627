package com.mimevan.android.call;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Backed by the app's default shared preferences, so these values are shared across accounts,
 * unlike LocalUserPreferences.
 */
public final class ReferrerPreferences extends org.a.a.b.e {

    public ReferrerPreferences(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public org.a.a.b.f getReferrer() {
        return a("referrer", "");
    }

    public org.a.a.b.f getReferrerBackup() {
        return a("referrerBackup", "");
    }

    public org.a.a.b.f getReferrerUsername() {
        return a("referrer_username", "");
    }
}

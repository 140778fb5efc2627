/*
 * Gives typed access to a SharedPreferences file named after the user, so each account keeps its
 * own values.
 */
package com.mimevan.android.call;

import android.content.Context;

public final class LocalUserPreferences extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

    public LocalUserPreferences(Context context, String username) {
        // For username "user1" the file name is "user1__LocalUserPreferencesImpl", with a double
        // underscore because the suffix already starts with one. Mode 0 is MODE_PRIVATE.
        super(context.getSharedPreferences(String.format("%s_%s", username, "_LocalUserPreferencesImpl"), 0));
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefField versionFirstTime() {
        return booleanField("isVersionFirstTime", true);
    }
    
    public org.androidannotations.api.sharedpreferences.IntPrefField getDisplaySubscriptionIndex(){
        // Unset reads -1 unless the caller passes another fallback to getOr.
        return intField("displaySubscriptionIndex", -1);
    }
    
    public org.androidannotations.api.sharedpreferences.StringPrefField getLastCallerIdPending() {
        return stringField("lastCallerIdPending", "");
    }

}

/*
 * Reads and writes which subscription is displayed, stored in the per-user LocalUserPreferences
 * file.
 */
package com.mimevan.android.call;

import android.content.Context;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.UserPrefs;

public class DisplaySettings {
    
    private final static String LOG_TAG = DisplaySettings.class.getName();
    
    protected LocalUserPreferences preferences;
    
    /**
     * Chooses the preference file by the username currently held in UserPrefs.
     */
    public DisplaySettings(Context context) {
        this(context, UserPrefs.getInstance().getUsername());
    }

    public DisplaySettings(Context context, String username) {
        preferences = new LocalUserPreferences(context, username);
    }

    // -1 unless there is an active session
    public int getDisplaySubscriptionIndex() {
        // With a session, an index that was never stored comes back as 0 through getOr(0), not as
        // the field's default of -1.
        return MimevanApplication.getApp() != null && MimevanApplication.getApp().getUserSession() != null &&
                MimevanApplication.getApp().isLoggedIn() ?
                preferences.getDisplaySubscriptionIndex().getOr(0) : -1;
    }

    public void setDisplaySubscriptionIndex(int displaySubscriptionIndex) {
        preferences.getDisplaySubscriptionIndex().put(displaySubscriptionIndex);
    }

    public LocalUserPreferences getPreferences() {
        return preferences;
    }
}

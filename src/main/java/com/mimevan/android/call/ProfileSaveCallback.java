/*
 * Async callback for profile saves that only logs the outcome. Constructing it opens the per-user
 * preferences for whichever username UserPrefs currently holds, and getPreferences exposes them to
 * callers and subclasses.
 */
package com.mimevan.android.call;

import android.util.Log;

import com.mimevan.android.MimevanApp_;
import com.mimevan.android.UserPrefs;
import com.mimevan.api.listener.AsyncCallback;

public class ProfileSaveCallback implements AsyncCallback {

    private static final String TAG = ProfileSaveCallback.class.getName();
    protected UserPreferences preferences;

    public ProfileSaveCallback() {
        this.preferences = new UserPreferences(MimevanApp_.getInstance(),
                UserPrefs.getInstance().getUsername());
    }

    public UserPreferences getPreferences(){
        return preferences;
    }

    @Override
    public void onFailed(int error, String message) {
        Log.w(TAG, "Profile save failed");
    }

    @Override
    public void onSucceeded() {
        Log.d(TAG, "Profile saved");
    }
}

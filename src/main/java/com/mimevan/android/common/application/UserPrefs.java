/*
 * Stores login and app settings in SharedPreferences, split between a default file named by the
 * subclass's getPrefsName and a per-user file named by that prefix plus the username. Device-wide
 * settings and credentials live in the default file. The just-registered flag, the reseller flag
 * and, once a username is known, the display currency live in the user file. The username field
 * mirrors the stored one and selects the user file, so saveCredentials must run before user-scoped
 * reads for a new login. Subclasses are expected to assign the static instance.
 */
package com.mimevan.android.common.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mimevan.android.common.services2.AccountManager2;

@SuppressLint("CommitPrefEdits")
public abstract class UserPrefs {

    private static final Class<?>TAG = UserPrefs.class ;
    protected static UserPrefs instance;

    protected final Context context;
    private final String prefsName;
    protected String username = "";

    /**
     * getPrefsName runs here, inside the base constructor and before the subclass's own field
     * initializers, so its implementation must not depend on those fields.
     */
    protected UserPrefs(@NonNull Context context) {
        this.context = context;
        this.prefsName = getPrefsName();
        this.username = getDefaultPrefs().getString("username", "");
    }

    public static UserPrefs getInstance() {
        return instance;
    }

    @NonNull
    protected SharedPreferences getPrefsForUser(String name) {
        // For example, prefix "app" and user "bob" open the file "appbob".
        return this.context.getSharedPreferences(this.prefsName.concat(name), Context.MODE_APPEND);
    }

    public void saveCredentials(@NonNull String login, String password) {
        this.username = login;
        // commit writes synchronously, so a read right after sees the new values.
        this.getDefaultPrefs().edit().putString("username", login).putString("password", password).commit();
    }

    public void setJustRegistered(String username, boolean justRegistered) {
        this.getPrefsForUser(username).edit().putBoolean("user_just_registered", justRegistered).commit();
    }

    @NonNull
    protected abstract String getPrefsName();

    public void setDisplayCurrency(@NonNull String newDisplayCurrency) {
        (TextUtils.isEmpty(this.username) ? this.getDefaultPrefs() : this.getUserPrefs()).edit().
                putString("display_currency", newDisplayCurrency).commit();
        AccountManager2.getInstance().getSessionTracker().setDisplayCurrency(newDisplayCurrency);
    }

    public void setAutologin(boolean autologin) {
        this.getDefaultPrefs().edit().putBoolean("autologin", autologin).commit();
    }

    public void setSounds(boolean sound) {
        this.getDefaultPrefs().edit().putBoolean("sounds", sound).commit();
    }

    @NonNull
    public String getPassword() {
        return this.getDefaultPrefs().getString("password", "");
    }

    public void setVibration(boolean vibration) {
        this.getDefaultPrefs().edit().putBoolean("vibration", vibration).commit();
    }

    public void setReseller(boolean isReseller) {
        if (! TextUtils.isEmpty(this.username)) {
            this.getPrefsForUser(this.username).edit().putBoolean("is_reseller", isReseller).commit();
        } else {
            // reportError both logs and sends a crash report.
            Logger.reportError(TAG, "Trying to ser reseller account preference with empty login");
        }

    }

    @NonNull
    protected SharedPreferences getDefaultPrefs() {
        return this.context.getSharedPreferences(this.prefsName, Context.MODE_APPEND);
    }

    @NonNull
    protected SharedPreferences getUserPrefs() {
        return this.getPrefsForUser(this.getUsername());
    }

    @NonNull
    public String getUsername() {
        return this.username == null ? "" : this.username;
    }

    public boolean isAutologin() {
        return this.getDefaultPrefs().getBoolean("autologin", false);
    }

    public boolean isSounds() {
        return this.getDefaultPrefs().getBoolean("sounds", true);
    }

    public boolean isVibration() {
        return this.getDefaultPrefs().getBoolean("vibration", true);
    }

    public boolean checkAndClearJustRegistered() {
        // Reads and clears in one step, so it returns true only once per setJustRegistered(name,
        // true).
        boolean justRegistered = this.getUserPrefs().getBoolean("user_just_registered", false);
        if (justRegistered) {
            this.setJustRegistered(this.getUsername(), false);
        }

        return justRegistered;
    }

    public String getDisplayCurrency() {
        return (TextUtils.isEmpty(this.username) ? this.getDefaultPrefs() : this.getUserPrefs()).getString("display_currency", "usd");
    }

    public boolean isReseller() {
        if (TextUtils.isEmpty(this.username)) {
            return false;
        } else {
            return this.getUserPrefs().getBoolean("is_reseller", false);
        }
    }
}

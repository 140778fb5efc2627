/*
 * Application-specific preferences singleton. It keeps the username and password in the
 * "userdetails" file and the notification flag in the default preferences. It also counts badge
 * events through BadgeState. init creates the single instance, and getInstance4 returns it.
 */
package com.mimevan.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class UserPrefs extends com.mimevan.android.common.application.UserPrefs {
    private static final Class<?> TAG = UserPrefs.class;
    private BadgeState badgeState = new BadgeState();

    private UserPrefs(@NonNull Context context) {
        super(context);
        // The username field is seeded from storage when the object is built.
        username = getPrefs().getString("username", "");
    }

    static void init(@NonNull Context context) {
        // Repeat calls keep the first instance.
        if (UserPrefs.instance == null) {
            UserPrefs.instance = new UserPrefs((context));
        }
    }

    public static UserPrefs getInstance4() {
        // Casts the base class's shared instance, as set by init, to this subclass.
        return (UserPrefs)instance;
    }

    @Override
    public void saveCredentials(@NonNull String userId, String password) {
        username = userId;
        // commit writes synchronously, so the new values are stored when this returns; the field
        // is updated first to match.
        getPrefs().edit().putString("username", userId)
                .putString("password", password)
                .commit();
    }

    public void setHasNotification(boolean hasNotification) {
        getDefaultPrefs().edit().putBoolean("hasNotification", hasNotification).commit();
    }

    @Override
    @NonNull
    protected String getPrefsName() {
        return "application";
    }

    public String getCurrency() {
        // Always "usd"; no preference is read.
        return "usd";
    }

    @Override
    @NonNull
    public String getPassword() {
        return getPrefs().getString("password", "");
    }

    @NonNull
    protected SharedPreferences getPrefs() {
        // Credentials live in "userdetails", a different file from the "application" name that
        // getPrefsName returns.
        return context.getSharedPreferences("userdetails",
                Context.MODE_APPEND);
    }

    public boolean hasNotification() {
        return getDefaultPrefs().getBoolean("hasNotification", false);
    }

    public BadgeState getBadgeState() {
        return badgeState;
    }

    public class BadgeState {
        private int eventCount;
        // Whether a "credits" event has already been counted
        private boolean creditsCounted;

        /**
         * Counts "cp" and "cm" events each time; a "credits" event is counted only once
         * @param event event name
         */
        public void recordEvent(@NonNull String event) {
            // The null check guards the switch, which would throw on a null string. Example: cp,
            // credits, credits, cm gives eventCount 3. creditsCounted is never reset here, so the
            // limit lasts for the life of this object.
            if (event != null) {
                switch (event) {
                    case "cp":
                    case "cm":
                        eventCount++;
                        break;
                    case "credits":
                        if (!creditsCounted) {
                            eventCount++;
                            creditsCounted = true;
                        }
                        break;
                }
            }
        }

        public boolean isEfcNew() {
            // Reports true until markEfcSeen stores false.
            return getUserPrefs().getBoolean("efcNew", true);
        }

        public void markEfcSeen() {
            getUserPrefs().edit().putBoolean("efcNew", false).commit();
        }
    }
}

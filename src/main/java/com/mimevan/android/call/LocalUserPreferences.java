package com.mimevan.android.call;

import android.content.Context;

public final class LocalUserPreferences extends org.a.a.b.e {

    public LocalUserPreferences(Context context, String username) {
        // For username "user1" the file is named "user1__LocalUserPreferencesImpl", with a double
        // underscore because the literal starts with one. Mode 0 is MODE_PRIVATE.
        super(context.getSharedPreferences(String.format("%s_%s", username, "_LocalUserPreferencesImpl"), 0));
    }

    public org.a.a.b.b getVersionFirstTime() {
        return a("isVersionFirstTime", true);
    }
    
    public org.a.a.b.c getDisplaySubscriptionIndex(){
        return a("displaySubscriptionIndex", -1);
    }
    
    public org.a.a.b.f getLastCallerIdPending() {
        return a("lastCallerIdPending", "");
    }

}

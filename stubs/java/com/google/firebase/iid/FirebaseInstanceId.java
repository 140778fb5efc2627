// Stand-in for Firebase Instance ID (push service, not rebuilt): gives this app instance one random token for as long as the process lives.
package com.google.firebase.iid;

import android.util.Base64;

import java.security.SecureRandom;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        }
        return token;
    }
}

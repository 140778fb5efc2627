package com.mimevan.android.common.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.iid.InstanceID;
import com.mimevan.android.common.application.BaseApplication;

/**
 * Fetches a GCM registration token on the IntentService worker thread and passes it to AppEventsLogger.setPushNotificationsRegistrationId.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] scopes = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    // Hands the push token to the Facebook SDK
    private void saveToken(String token) {
        // Synchronized on this service, so concurrent saveToken calls run one at a time.
        synchronized (this) {
            Log.i(TAG, "GCM Registration Token facebook notified: " + token);

            AppEventsLogger.setPushNotificationsRegistrationId(token);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Any exception from getToken or setPushNotificationsRegistrationId is logged at debug level and dropped. Nothing retries
        // here.
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(BaseApplication.getSettings().gcmConfig.senderId, "GCM", null);

            Log.i(TAG, "GCM Registration Token: " + token);

            saveToken(token);
            onRegistered(token);
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    private void onRegistered(String token) {
    }

}

/*
 * Reacts to a Firebase instance ID token refresh by reading the current token, logging it and
 * passing it to the Facebook SDK as the push registration ID, so that SDK can reach this device.
 */
package com.mimevan.android.common.services;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mimevan.android.common.application.Logger;

public class MimevanCommonFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final Class<?> logClass = MimevanCommonFirebaseInstanceIDService.class;

    @Override
    public void onTokenRefresh() {
        try {
            // Get updated InstanceID token.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Logger.logDebug(logClass, "refreshedToken = " + refreshedToken);
            // Hand the new push token to the Facebook SDK
            AppEventsLogger.setPushNotificationsRegistrationId(refreshedToken);
        } catch(Exception e) {
            // Any failure in reading or handing over the token is only logged; the method does not
            // retry.
            Logger.logErrorWithException(logClass, "onTokenRefresh(), failed", e);
        }
    }
}

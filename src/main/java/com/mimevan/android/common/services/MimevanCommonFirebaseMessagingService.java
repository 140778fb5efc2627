/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification. The message's
 * data map is copied into a Bundle, and the bundle decides the route: the Facebook notifications
 * library presents it when it recognises the bundle as a card, and otherwise a plain notification
 * is built from the bundle's title and body keys. Both routes open the navigator's home activity.
 */
package com.mimevan.android.common.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.facebook.notifications.NotificationsManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;

import java.util.Map;

public class MimevanCommonFirebaseMessagingService extends FirebaseMessagingService {
    private static final Class<?> logClass = MimevanCommonFirebaseMessagingService.class;

    /**
     * Called when message is received.
     *
     * @param message FCM message received.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Logger.logDebug(logClass, "GCM message received from " + message.getFrom() + " with data: " + message.getData());
        // Only the data payload is copied, each value put as a string under its own key, so the
        // bundle mirrors message.getData().
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        // When canPresentCard accepts the bundle, the bundle goes to presentNotification with a main-activity intent and a
        // callback that only sets the app's small icon. Otherwise the notification is built here.
        if (NotificationsManager.canPresentCard(bundle)) {
            NotificationsManager.presentNotification(this, bundle, new Intent(getApplicationContext(), BaseApplication.getNavigator().getHomeActivityClass()), new NotificationsManager.NotificationExtender() {
                @Override
                public Notification.Builder extendNotification(@NonNull Notification.Builder builder) {
                    return builder.setSmallIcon(BaseApplication.getSettings().notificationIconRes);
                }
            });
        } else {
            Context context = getApplicationContext();
            // The whole bundle rides along as the push extra so the home activity can read the
            // message data when the notification is tapped.
            Intent intent = new Intent(context, BaseApplication.getNavigator().getHomeActivityClass())
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("push", bundle);

            String title = bundle.getString("title");
            String body = bundle.getString("body");
            // Missing title or body keys become empty strings rather than null text, and
            // auto-cancel removes the notification once tapped; FLAG_UPDATE_CURRENT with request
            // code 0 reuses one pending intent and replaces its extras with this message's bundle.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(BaseApplication.getSettings().notificationIconRes)
                    .setContentTitle(title == null ? "" : title)
                    .setContentText(body == null ? "" : body)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed notification ID means each new message on this path replaces the
            // notification already shown instead of stacking beside it.
            notificationManager.notify(123, notificationBuilder.build());
        }
    }
}

// Stand-in for the Facebook in-app notifications library (com.facebook.notifications): shows a push that carries a card as a notification, and the card in a dialog when that notification is opened.
package com.facebook.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationsManager {
    private static final String CARD_KEY = "fb_push_card";

    public interface NotificationExtender {
        Notification.Builder extendNotification(@NonNull Notification.Builder builder);
    }

    private NotificationsManager() {
    }

    /** True when the push payload carries a card. */
    public static boolean canPresentCard(Bundle payload) {
        return payload != null && payload.getString(CARD_KEY) != null;
    }

    /** Posts a notification that opens {@code intent} with the card attached. */
    public static void presentNotification(Context context, Bundle payload, Intent intent, NotificationExtender extender) {
        JSONObject card = parse(payload.getString(CARD_KEY));
        intent.putExtra(CARD_KEY, payload.getString(CARD_KEY));
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(card.optString("title"))
                .setContentText(card.optString("body"))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        if (extender != null) {
            builder = extender.extendNotification(builder);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(CARD_KEY.hashCode(), builder.build());
    }

    /** Shows the card that opened this activity, once; false when there is none. */
    public static boolean presentCardFromNotification(Activity activity) {
        Intent intent = activity.getIntent();
        String cardJson = intent == null ? null : intent.getStringExtra(CARD_KEY);
        if (cardJson == null) {
            return false;
        }
        intent.removeExtra(CARD_KEY);
        JSONObject card = parse(cardJson);
        new AlertDialog.Builder(activity)
                .setTitle(card.optString("title"))
                .setMessage(card.optString("body"))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    private static JSONObject parse(String json) {
        try {
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}

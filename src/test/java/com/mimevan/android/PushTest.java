/*
 * Drives the app's push handling under Robolectric. push builds a messaging intent and runs
 * whichever service the manifest resolves for it. posted reads the single notification the app
 * then shows. tap fires that notification's content intent and returns the activity intent the
 * system would start. The tests call these in that order, so a notification must be posted before
 * it can be tapped. The token test runs the registration and instance-id services the same way,
 * then reads the push registration id held by the Facebook SDK through reflection.
 */
package com.mimevan.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.iid.InstanceID;
import com.google.firebase.iid.FirebaseInstanceId;
import com.facebook.appevents.AppEventsLogger;
import com.mimevan.android.activities.NotificationActivity;
import com.mimevan.android.common.services.RegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A push message becomes the app's notification, whose tap opens the main screen; the push services run. */
public class PushTest extends AppTest {

    /**
     * The tapped notification's intent is delivered to the signed-in main screen, which must then
     * carry the push data as a bundle under "push". Starting the notification activity directly,
     * with no push, must leave nothing for follow to return.
     */
    @Test
    public void pushPostsTheNotificationWhoseTapOpensTheMainScreen() throws Exception {
        Activity main = signIn(USER, PASSWORD);
        push("title", "Calls to India", "body", "Now 1 cent a minute");

        Notification notification = posted();
        assertEquals("Calls to India", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Now 1 cent a minute", notification.extras.getString(Notification.EXTRA_TEXT));
        DeepLinkTest.deliver(main, tap(notification));
        assertEquals("Now 1 cent a minute", main.getIntent().getBundleExtra("push").getString("body"));
        assertNull(follow(new Intent(app, NotificationActivity.class)));
    }

    /** A push message with a title and no body posts a notification without text. */
    @Test
    public void pushWithATitleAloneHasNoText() throws Exception {
        push("title", "Calls to India");
        // The text extra must be present but empty. A missing extra would make getCharSequence
        // return null, and the toString call would then throw.
        assertEquals("", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushWithACardShowsTheCardOnTheMainScreen() throws Exception {
        Activity main = signIn(USER, PASSWORD);
        // The card arrives as a JSON string under fb_push_card. Its body text is what the dialog
        // is searched for below.
        push("fb_push_card", "{\"title\":\"Weekend offer\",\"body\":\"Double credit on Sunday\"}");

        DeepLinkTest.deliver(main, tap(posted()));
        // The card appears as a dialog once the tap's intent reaches the main screen, so the
        // latest dialog is the one checked.
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertNotNull(find(card.getWindow().getDecorView(), "Double credit on Sunday"));
    }

    @Test
    public void pushTokensAreHandedToTheFacebookSdk() throws Exception {
        startApp();
        Intent registration = Shadow.<ShadowApplication>extract(app).getNextStartedService();
        // Starting the app may start several services. The loop skips them until it reaches the
        // registration service's intent, and throws a NullPointerException if that service was
        // never started.
        while (!RegistrationIntentService.class.getName().equals(registration.getComponent().getClassName())) {
            registration = Shadow.<ShadowApplication>extract(app).getNextStartedService();
        }
        run(RegistrationIntentService.class, registration);

        // The id is read through the SDK's private static getter, which needs setAccessible and an
        // invoke with a null target.
        Method registered = AppEventsLogger.class.getDeclaredMethod("getPushNotificationsRegistrationId");
        registered.setAccessible(true);
        // After the registration service runs, the SDK must hold the instance-id token for the
        // default sender id and the GCM scope.
        assertEquals(InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null),
                registered.invoke(null));

        // A token refresh then goes to whichever service handles the instance-id event. After it
        // runs, the SDK's id must equal the Firebase token instead.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        run(Class.forName(app.getPackageManager().resolveService(refresh, 0).serviceInfo.name).asSubclass(Service.class), refresh);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registered.invoke(null));
    }

    /** The push service hands the message to the app's messaging service the manifest names. */
    private void push(String... data) throws Exception {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        message.putExtra("from", "1234567890");
        // Arguments alternate key and value: ("title", "Calls to India") sets the title extra. An
        // odd count throws ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        // The handler is resolved by action and package, as the system would, so the test runs
        // whatever messaging service the manifest declares.
        String name = app.getPackageManager().resolveService(message, 0).serviceInfo.name;
        run(Class.forName(name).asSubclass(Service.class), message);
    }

    /** The system runs the service with the intent, worker thread included. */
    private static void run(Class<? extends Service> type, Intent intent) {
        // startCommand calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
        // Idling every looper runs the work the service posted to its worker thread, as well as
        // anything handed back to the main thread.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            Shadow.<ShadowLooper>extract(looper).idle();
        }
    }

    private Notification posted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted, so a second push in the same test would fail
        // here.
        assertEquals(1, Shadow.<ShadowNotificationManager>extract(manager).size());
        return Shadow.<ShadowNotificationManager>extract(manager).getAllNotifications().get(0);
    }

    /** The user taps the notification: the system starts what it holds. */
    private Intent tap(Notification notification) throws PendingIntent.CanceledException {
        // send fires the pending intent. Robolectric queues the resulting activity start on the
        // application, and getNextStartedActivity takes it off that queue.
        notification.contentIntent.send();
        return Shadow.<ShadowApplication>extract(app).getNextStartedActivity();
    }
}

package com.mimevan.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevan.android.activities.CallActivity_;
import com.mimevan.android.activities.DialIntentActivity;
import com.mimevan.android.activities.LauncherActivity_;
import com.mimevan.android.activities.LoginActivity_;
import com.mimevan.android.activities.MainActivity_;
import com.mimevan.android.call.CallManager;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.fragments.CallErrorFragment;
import com.mimevan.android.fragments.CallQualityFragment;
import com.mimevan.android.fragments.CallSummaryFragment;
import com.mimevan.android.fragments.DialFragment;
import com.mimevan.android.fragments.NotEnoughCreditsDialogFragment;
import com.mimevan.android.fragments.RecordedCallsRecycleFragment;
import com.mimevan.android.fragments.SendSmsFragment;
import com.mimevan.api.HistoryEntry;
import com.mimevan.engine.Engine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Dial, the in-call screen, after the call, dial intents from other apps, recorded calls. */
public class CallingTest extends AppTest {

    /** A data file account with $5.00 and no plan; calls go to a UK mobile ($0.09/min) and a French landline ($0.02/min). */
    static final String CALLER = "carlos.ruiz", CALLER_PASSWORD = "ruiz2024", UK_MOBILE = "447700900123", FR_LANDLINE = "33123456789";

    /** The dial button opens the dialer; typed digits show formatted with their rate and talk time; Call opens the call screen. */
    @Test
    public void dialerShowsFormattingAndRateAndStartsTheCall() {
        MainActivity_ main = (MainActivity_) signIn(CALLER, CALLER_PASSWORD);
        View dialer = openDialer(main);
        press(dialer, UK_MOBILE);
        assertEquals("+44 7700900123", text(dialer, R.id.etNumber));
        assertEquals("$ 0.09/min", text(dialer, R.id.value1));
        assertEquals("55:00 min", text(dialer, R.id.time_left));

        assertTrue(onScreen(dialer.findViewById(R.id.dialpad_floating_action_button)));
        dialer.findViewById(R.id.dialpad_floating_action_button).performClick();
        idle(1);
        Intent call = nextStarted();
        assertEquals(CallActivity_.class.getName(), call.getComponent().getClassName());
        assertEquals("+44 7700900123", ((ParcelableDestination) call.getParcelableExtra("destination")).getPhone());
    }

    /**
     * Dial checks: an invalid number, a country without rates and a balance below a minute's rate each stop the call.
     * A call from another app skips them, and the engine refuses a country without rates.
     */
    @Test
    public void dialerRefusesInvalidBlockedAndUnaffordableNumbers() {
        MainActivity_ main = (MainActivity_) signIn("lucy.gray", "gray2024");
        assertNull(dial(main, "44123"));
        assertEquals(app.getString(R.string.entered_number_is_not_valid), ShadowToast.getTextOfLatestToast());
        assertNull(dial(main, "5351234567"));
        assertEquals(app.getString(R.string.entered_number_is_in_blocked_breakout), ShadowToast.getTextOfLatestToast());
        // from another app that number goes to the call screen, where the engine refuses it
        Robolectric.buildActivity(DialIntentActivity.class, new Intent(Intent.ACTION_CALL, Uri.parse("tel:+5351234567"))).setup();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, nextStarted());
        idle(3);
        Intent call = nextStarted();
        assertEquals(CallActivity_.class.getName(), call.getComponent().getClassName());
        assertNull(follow(call));
        assertNull(dial(main, UK_MOBILE));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(NotEnoughCreditsDialogFragment.class.getSimpleName()));
        assertNotNull(dial(main, FR_LANDLINE));
    }

    /** The call rings and connects; timer and cost run; mute, speaker, keypad tones, hold and hang-up reach the engine. */
    @Test
    public void inCallControlsReachTheEngine() {
        CallActivity_ call = startCall((MainActivity_) signIn(CALLER, CALLER_PASSWORD), UK_MOBILE);
        assertEquals(app.getString(R.string.dialing), text(call, R.id.call_number));
        idle(3);
        assertEquals("", text(call, R.id.call_number));
        idle(62);
        assertTrue(text(call, R.id.call_timer).startsWith("01:0"));
        assertEquals("53:00 min left to talk", text(call, R.id.call_info));
        idle(5);
        assertEquals("$ 4.82 USD credit left", text(call, R.id.call_info2));

        call.findViewById(R.id.mute).performClick();
        call.findViewById(R.id.speaker).performClick();
        call.findViewById(R.id.dialer).performClick();
        idle(1);
        press(call.getWindow().getDecorView(), "12#");
        assertEquals("12#", text(call, R.id.etNumber));
        // a phone call taken on the device puts this one on hold
        Shadow.<ShadowTelephonyManager>extract(call.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals("+44 7700900123 muted held dtmf:12#", Engine.get().line());
        assertEquals("00000000-0000-0000-0000-000000000002", Engine.get().selectedDevice());

        call.findViewById(R.id.dialer).performClick();
        idle(1);
        call.findViewById(R.id.dialpad_floating_action_button).performClick();
        idle(1);
        assertNull(Engine.get().line());
        assertEquals("00000000-0000-0000-0000-000000000001", Engine.get().selectedDevice());
    }

    /** The summary shows each call's cost and the new balance; every 2nd call asks for the quality (sent through IAnalytics), the 3rd for a rating; history keeps both charges. */
    @Test
    public void afterTheCallCostBalanceRatingAndHistoryShow() {
        MainActivity_ main = (MainActivity_) signIn(CALLER, CALLER_PASSWORD);
        CallActivity_ first = talk(main, UK_MOBILE, 61.5);
        assertTrue(content(first) instanceof CallSummaryFragment);
        assertEquals("01:02", text(first, R.id.time_spent));
        assertEquals("$ 0.18 USD", text(first, R.id.call_cost));
        assertEquals("$ 4.82 USD", text(first, R.id.value1));
        assertTrue(onScreen(first.findViewById(R.id.close)));
        tap(first, R.id.close);
        assertTrue(first.isFinishing());

        final CallActivity_ second = talk(main, FR_LANDLINE, 20);
        assertTrue(content(second) instanceof CallQualityFragment);
        assertNotNull(find(second.getWindow().getDecorView(), "Skip"));
        second.findViewById(R.id.rate4).performClick();
        tap(second, R.id.bottom_button);
        assertEquals(Collections.singletonList(5), Engine.get().ratings());
        waitFor(() -> content(second) instanceof CallSummaryFragment);
        assertEquals("$ 0.02 USD", text(second, R.id.call_cost));
        assertEquals("$ 4.80 USD", text(second, R.id.value1));

        UserSession session = MimevanApplication.getApp().getUserSession();
        List<HistoryEntry> history = session.getHistory().list(HistoryEntry.Type.kCall);
        assertEquals("+33 123456789", history.get(0).getDestinations().get(0).getPhone());
        assertEquals(0.02f, history.get(0).getCallList().get(0).getCharged().getValue(), 0.001f);
        assertEquals("+44 7700900123", history.get(1).getDestinations().get(0).getPhone());
        assertEquals(0.18f, history.get(1).getCallList().get(0).getCharged().getValue(), 0.001f);

        CallActivity_ third = talk(main, UK_MOBILE, 5);
        MaterialDialog rateUs = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(rateUs.isShowing());
        assertEquals(app.getString(R.string.rate_us_dialog1_msg), rateUs.getContentView().getText().toString());
    }

    /** The call's error screen: a line that never answers ends in the network's error, shown with the number; nothing is charged. */
    @Test
    public void unreachableLineShowsTheErrorScreen() {
        CallActivity_ call = startCall((MainActivity_) signIn(CALLER, CALLER_PASSWORD), "33699999999");
        idle(4);
        assertTrue(content(call) instanceof CallErrorFragment);
        assertEquals(app.getString(R.string.temporary_unavailable), text(call, R.id.error_message));
        assertEquals("+33 699999999", text(call, R.id.contact_name));
        assertEquals(5.00f, MimevanApplication.getApp().getUserSession().getBalance().getValue(), 0.001f);
    }

    /**
     * A tel: CALL from another app reaches the call through the running main screen (a second one is
     * refused meanwhile); SENDTO opens the SMS screen.
     */
    @Test
    public void dialIntentsReachTheCallAndTheSmsScreen() {
        MainActivity_ main = (MainActivity_) signIn(CALLER, CALLER_PASSWORD);
        Robolectric.buildActivity(DialIntentActivity.class, new Intent(Intent.ACTION_CALL, Uri.parse("tel:+33123456789"))).setup();
        // the main screen is singleTask: the system hands the dial to the running one
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, nextStarted());
        idle(3);
        Activity call = follow(nextStarted());
        assertTrue(call instanceof CallActivity_);
        waitFor(() -> Engine.get().line() != null);
        assertEquals("+33 123456789 dtmf:", Engine.get().line());

        assertNull(follow(new Intent(Intent.ACTION_CALL, Uri.parse("tel:+447700900123"))));
        assertEquals(app.getString(R.string.call_already_in_progress_user_warning_message), ShadowToast.getTextOfLatestToast());
        tap(call, R.id.dialpad_floating_action_button);

        FragmentActivity sms = (FragmentActivity) follow(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+447700900123")));
        assertTrue(content(sms) instanceof SendSmsFragment);
    }

    /** Signed out: the dial intent, or after a sign-out one with only a number and no action, asks for sign-in first; no call is made. */
    @Test
    public void dialIntentWhenSignedOutAsksToSignIn() {
        assertTrue(follow(new Intent(Intent.ACTION_CALL, Uri.parse("tel:+33123456789"))) instanceof LoginActivity_);
        signOut(signIn(CALLER, CALLER_PASSWORD));
        assertTrue(follow(new Intent(app, LauncherActivity_.class).putExtra("phoneNumber", "+33123456789")) instanceof LoginActivity_);
        assertNull(Engine.get().line());
    }

    /** A call recorded on the engine is listed (long press on 1 in the dialer); tapping plays the file, delete removes it. */
    @Test
    public void recordedCallIsListedPlayedAndDeleted() {
        MainActivity_ main = (MainActivity_) signIn(CALLER, CALLER_PASSWORD);
        CallActivity_ call = startCall(main, UK_MOBILE);
        idle(3);
        call.findViewById(R.id.record).performClick();
        idle(5);
        call.findViewById(R.id.dialpad_floating_action_button).performClick();
        idle(1);
        File[] files = new File(MimevanApplication.getApp().getStoragePathForUser()).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 44 + 4 * 8000);
        tap(call, R.id.close);

        openDialer(main).findViewById(R.id.one).performLongClick();
        FragmentActivity list = (FragmentActivity) follow(nextStarted());
        assertTrue(content(list) instanceof RecordedCallsRecycleFragment);
        View row = ((RecyclerView) list.findViewById(R.id.list)).getChildAt(1);
        assertEquals("+44 7700900123", text(row, R.id.tvContactFullname));

        // a player app on the device opens the local file
        Intent play = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(files[0]), "audio");
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "org.example.player";
        player.activityInfo.name = "org.example.player.PlayActivity";
        Shadow.<ShadowPackageManager>extract(app.getPackageManager()).addResolveInfoForIntent(play, player);
        row.performClick();
        assertEquals(Uri.fromFile(files[0]), Shadow.<ShadowActivity>extract(list).getNextStartedActivity().getData());

        row.performLongClick();
        tap(list, R.id.delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(1);
        assertFalse(files[0].exists());
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    /** The main screen's dial button opens the dialer (in the running main activity); returns its view. */
    static View openDialer(MainActivity_ main) {
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag(DialFragment.class.getName());
        if (shown == null) {
            main.findViewById(R.id.fab).performClick();
            Intent drawerScreen = Shadow.<org.robolectric.shadows.ShadowApplication>extract(main.getApplication()).getNextStartedActivity();
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, drawerScreen);
            idle(1);
            shown = main.getSupportFragmentManager().findFragmentByTag(DialFragment.class.getName());
        }
        return shown.getView();
    }

    /** Clears the dialer, presses the digits and Call; returns the call screen's intent, or null when none started. */
    Intent dial(MainActivity_ main, String digits) {
        View dialer = openDialer(main);
        dialer.findViewById(R.id.backspace).performLongClick();
        press(dialer, digits);
        // the dialer takes one Call press per half second (of the device's wall clock)
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        dialer.findViewById(R.id.dialpad_floating_action_button).performClick();
        idle(1);
        return nextStarted();
    }

    /** Dials and opens the call screen on the device's screen; returns once the app has asked the engine for the call. */
    CallActivity_ startCall(MainActivity_ main, String digits) {
        CallActivity_ call = Robolectric.buildActivity(CallActivity_.class, dial(main, digits)).setup().get();
        // the window is shown (the chronometer ticks only in a visible window)
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(call.getWindow().getDecorView(), "getViewRootImpl"),
                "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        // the call is placed on a worker thread
        waitFor(() -> MimevanApplication.getApp().getUserSession().getCallManager().getState() != CallManager.CallState.NONE);
        return call;
    }

    /** Calls, talks for that many seconds after the line connects and hangs up; returns the call screen. */
    CallActivity_ talk(MainActivity_ main, String digits, double seconds) {
        CallActivity_ call = startCall(main, digits);
        idle(2.5 + seconds);
        tap(call, R.id.dialpad_floating_action_button);
        return call;
    }

    /** Presses the keypad's keys for the digits. */
    static void press(View keypad, String digits) {
        int[] keys = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};
        for (char c : digits.toCharArray()) {
            View key = keypad.findViewById(c == '*' ? R.id.star : c == '#' ? R.id.pound : keys[c - '0']);
            key.setPressed(true);
            key.setPressed(false);
        }
        idle(1);
    }

    /** Waits up to 10 s (real time) for what other threads do to show, running the main thread's due work meanwhile. */
    static void waitFor(BooleanSupplier shown) {
        for (int i = 0; !shown.getAsBoolean(); i++, idle(0)) {
            assertTrue("not shown in 10 s", i < 1000);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}

/*
 * Checks the points and invite flows reached from the drawer's account and earn screens, using a
 * signed-in account seeded with points and a balance. The redeem test is one long sequence: show
 * the points, redeem, read the balance in the drawer, read the history, then try to redeem again
 * with what is left. Each step depends on the state the step before it left. text reads a TextView
 * by id and fails the test when that id is absent.
 */
package com.mimevan.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.activities.LoginActivity_;
import com.mimevan.android.fragments.ToolbarContentFragment;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account's points (redeem, history) and inviting friends, from the drawer. */
public class RewardsTest extends AppTest {

    /** 350 points, $2.00, one earlier payment (engine.json). */
    private static final String POINTS_USER = "nadia.rahman", POINTS_PASSWORD = "nadia2024";

    @Test
    public void redeemingPointsLowersThemRaisesTheBalanceAndListsTheRedeem() {
        Activity main = signIn(POINTS_USER, POINTS_PASSWORD);
        View screen = openFromDrawer(main, app.getString(R.string.menu_account));
        // Selecting the points tab by its label makes the points view the one read on the next
        // line.
        tap(screen, app.getString(R.string.account_hello_points));
        assertEquals("350", text(screen, R.id.points));

        // Redeeming 200 of the 350 points takes the balance from $2.00 to $4.00, so each point is
        // worth one cent here. The history then lists -200.
        tap(main, R.id.btn_redeem_points);
        // follow turns the started intent into the redeem activity it names, so the test can drive
        // that activity directly.
        Activity redeem = follow(nextStarted());
        assertEquals("350", text(redeem.getWindow().getDecorView(), R.id.currentpoints));
        tap(redeem, R.id.submit);
        assertTrue(redeem.isFinishing());
        // 150 points are left: below 200 the app counts none (HelloPointsManager.getPoints)
        assertEquals("0", text(screen, R.id.points));
        openDrawer(main);
        // The raised balance is found in the drawer by its text, "4.00".
        assertNotNull(find(main.findViewById(R.id.left_drawer), "4.00"));

        tap(main, R.id.btn_history_points);
        View history = follow(nextStarted()).getWindow().getDecorView();
        assertEquals("-200", text(history, R.id.value_points));

        tap(main, R.id.btn_redeem_points);
        View again = follow(nextStarted()).getWindow().getDecorView();
        // A second redeem finds nothing to spend. It shows the minimum together with the 0 that
        // the account now reports.
        assertEquals("You need at least 200 points to redeem. You have 0.", text(again, R.id.notEnoughpoints));
    }

    /** The system restores the redeem screen after a sign-out: with no session it asks for sign-in. */
    @Test
    public void redeemScreenRestoredWithoutSessionAsksToSignIn() {
        signOut(signIn(POINTS_USER, POINTS_PASSWORD));
        // The host activity is built as the system restores it, naming its fragment. Because the
        // session ended, following it must land on the login screen.
        assertTrue(follow(FragmentHostActivity_.intent(app).fragmentClassName(ToolbarContentFragment.class.getName()).get()) instanceof LoginActivity_);
    }

    @Test
    public void belowTwoHundredPointsTheAccountHasNoPointsTab() {
        View screen = openFromDrawer(signIn(USER, PASSWORD), app.getString(R.string.menu_account)); // no points
        // USER has no points, so the tab bar is hidden and no points label exists to tap.
        assertEquals(View.GONE, screen.findViewById(R.id.tabs_bar).getVisibility());
        assertNull(find(screen, app.getString(R.string.account_hello_points)));
    }

    @Test
    public void aFriendIsInvitedThroughTheChosenAppWithTheReferralLink() {
        // A share target is registered for plain-text ACTION_SEND, so the invite screen can list
        // it under the label Chat and the test can tap it.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "org.example.chat";
        chat.activityInfo.name = "org.example.chat.ShareActivity";
        chat.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = chat.activityInfo.packageName;
        chat.nonLocalizedLabel = "Chat";
        Shadow.<ShadowPackageManager>extract(app.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);

        Activity main = signIn(POINTS_USER, POINTS_PASSWORD);
        View screen = openFromDrawer(main, app.getString(R.string.menu_earn));
        // The text about each friend who joins must mention the 1.00 reward.
        assertTrue(find(screen, "for each one who joins").getText().toString().contains("1.00"));
        tap(screen, "How it works");
        assertNotNull(find(dialog(), app.getString(R.string.invite_friends_help)));

        tap(screen, "Chat");
        Intent shared = Shadow.<ShadowApplication>extract(app).getNextStartedActivity();
        // The share intent must name the chosen component directly rather than go through a
        // chooser.
        assertEquals(new ComponentName("org.example.chat", "org.example.chat.ShareActivity"), shared.getComponent());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // The referral link ends the text. Its referrer parameter is URL-encoded (%3D for = and
        // %26 for &) and carries the user's name as utm_source.
        assertTrue(text, text.contains("1.00") && text.endsWith(" free on Mimevan: https://play.google.com/store/apps/details"
                + "?id=com.mimevan.android&referrer=utm_source%3Dnadia.rahman%26utm_medium%3Dinvite"));
    }

    private static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        // findViewById gives null for a missing id, and this assertion reports that before the
        // text is read.
        assertNotNull(view);
        return view.getText().toString();
    }
}

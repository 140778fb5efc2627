/*
 * Drives the Account screen's money features end to end through the shared AppTest helpers. Each
 * test signs in through the welcome screen, opens the drawer's Account entry and taps one of its
 * rows, which starts a sub-screen that follow builds as a real activity. Assertions read view text
 * through find and text. waitFor steps the main looper because the activity statement fills in
 * from a worker thread. State kept between calls within one test, such as a saved auto-recharge
 * switch or a moved balance, is checked by reopening the same row from the still-running main
 * screen.
 */
package com.mimevan.android;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mimevan.android.activities.SwitchToTopActivity;
import com.mimevan.android.buy.BuyFragment;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * From the Account screen: auto-recharge, send credit, activity statement,
 * payment history. Accounts of the engine's data file: olivia.brown (saved card, a call and an
 * SMS), max.weber (auto-recharge on over its $5 purchase limit, one purchase), nina.patel (nothing).
 */
public class AccountMoneyTest extends AppTest {

    @Test
    public void autoRechargeIsEnabledWithTheSavedCard() {
        Activity main = signInToAccount("olivia.brown", "brown2024");
        Activity screen = openFromAccount(main, "Auto recharge");
        // The stored card shows only its last four digits; the amount and minimum are the
        // account's configured auto-recharge values.
        assertEquals("•••• 1111", text(screen, R.id.stored_card));
        assertEquals("$10", text(screen, R.id.amount));
        assertEquals("$1", text(screen, R.id.min));
        SwitchCompat state = (SwitchCompat) screen.findViewById(R.id.state_switch);
        assertFalse(state.isChecked());
        // The switch starts off and nothing has changed yet, so Save is still disabled.
        assertFalse(screen.findViewById(R.id.menu_save).isEnabled());

        // Checking the switch enables Save. A successful save closes the screen, so isFinishing is
        // the sign that the save went through.
        state.setChecked(true);
        tap(screen, R.id.menu_save);
        assertTrue(screen.isFinishing());

        // Reopening the row builds a new activity, which must read the stored state back: the
        // switch is checked and its label reads Enabled.
        Activity again = openFromAccount(main, "Auto recharge");
        assertTrue(((SwitchCompat) again.findViewById(R.id.state_switch)).isChecked());
        assertEquals("Enabled", text(again, R.id.state_switch));
    }

    @Test
    public void autoRechargeWithoutASavedCardOffersBuyingCredit() {
        Activity screen = openFromAccount(signInToAccount("nina.patel", "patel2024"), "Auto recharge");
        // With no saved card, the layout has no switch at all, and a Buy credit button takes its
        // place.
        assertNull(screen.findViewById(R.id.state_switch));
        tap(screen, R.id.buy_credit);
        assertTrue(screen.isFinishing());
        // The button closes this screen and asks for BuyFragment by passing its class name in the
        // fragmentFullname extra.
        assertEquals(BuyFragment.class.getName(), nextStarted().getStringExtra("fragmentFullname"));
    }

    @Test
    public void autoRechargeOverThePurchaseLimitShowsTheLimit() {
        Activity screen = openFromAccount(signInToAccount("max.weber", "weber2024"), "Auto recharge");
        // An account whose auto-recharge is set above its purchase limit gets a header stating
        // that limit.
        assertEquals("Auto-recharge is limited to $5 USD", text(screen, R.id.autorecharge_limit_message_header));
    }

    @Test
    public void sendCreditMovesTheBalanceToTheReceiver() {
        Activity main = signInToAccount("olivia.brown", "brown2024");
        Activity screen = openFromAccount(main, "Send credits");
        // The balance is $12.5 before the transfer; sending 2 leaves $10.5, which is read again
        // from a freshly opened screen.
        assertEquals("$12.5 USD", text(screen, R.id.balance));
        fillTransfer(screen, "2", "nina.patel", "brown2024");
        assertTrue(screen.isFinishing());
        assertEquals("$10.5 USD", text(openFromAccount(main, "Send credits"), R.id.balance));
        // The sender's statement gains a Transferred line. waitFor is needed because the statement
        // loads off the main thread.
        assertNotNull(waitFor(openFromAccount(main, "Activity"), "Transferred $2 USD Mimevan credit"));

        // signs out as the sign-out dialog's "Yes" does, and signs in as the receiver on the screen the app opens
        BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.LOGOUT"));
        // One second of looper time lets the app act on the broadcast and start its welcome
        // screen, which nextStarted then returns.
        idle(1);
        Activity login = follow(nextStarted());
        // The welcome screen's Sign in shows the form that submitSignIn fills, the same steps
        // AppTest.signIn takes.
        tap(login, R.id.btn_sign_in);
        submitSignIn(login, "nina.patel", "patel2024");
        // toAccount needs only the new main screen, so the receiver reaches Account without
        // relaunching the app.
        main = toAccount(follow(nextStarted()));
        // The receiver sees the credit in its own currency: $2 USD sent arrives as €1.84 EUR.
        assertNotNull(waitFor(openFromAccount(main, "Activity"), "Received €1.84 EUR Mimevan credit"));
    }

    @Test
    public void sendCreditRefusesABadAmountAWrongPasswordAndAnAmountOverTheBalance() {
        Activity main = signInToAccount("olivia.brown", "brown2024");
        Activity screen = openFromAccount(main, "Send credits");
        fillTransfer(screen, "0", "nina.patel", "brown2024");
        // A zero amount puts the error on the amount field.
        assertEquals("Invalid amount", ((EditText) screen.findViewById(R.id.amount)).getError().toString());
        fillTransfer(screen, "2", "nina.patel", "wrong");
        // A valid amount with a wrong password puts the error on the password field instead.
        assertEquals("Invalid password", ((EditText) screen.findViewById(R.id.confirmation_password_editText)).getError().toString());

        // 100 is over the $12.5 balance. The screen stays open, and a Payment Required dialog
        // shows instead.
        fillTransfer(screen, "100", "nina.patel", "brown2024");
        assertFalse(screen.isFinishing());
        assertNotNull(find(dialog(), "Payment Required"));
    }

    @Test
    public void activityTabsListTheAccountsEntries() {
        Activity screen = openFromAccount(signInToAccount("olivia.brown", "brown2024"), "Activity");
        // The call row appears only once the worker thread has built the statement, so waitFor
        // gates every later check.
        assertNotNull(waitFor(screen, "Call 3:05 min To Ravi Kumar"));
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs_layout);
        // The default tab of the five lists both the call and the SMS.
        assertEquals(5, tabs.getTabCount());
        assertNotNull(find(screen.getWindow().getDecorView(), "SMS To Alice Martin"));

        tap(screen.getWindow().getDecorView(), "Call 3:05 min To Ravi Kumar");
        // A row's details open in a popup window rather than an activity, so they are read from
        // the latest popup Robolectric recorded.
        View detail = Shadow.<ShadowApplication>extract(app).getLatestPopupWindow().getContentView();
        assertEquals("Call to Ravi Kumar", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("$0.06 USD", ((TextView) detail.findViewById(R.id.detail_total_cost)).getText().toString());

        // Tab index 4 keeps the SMS and hides the call. find skips views that are not shown, so
        // the hidden call returns null.
        tabs.getTabAt(4).select();
        idle(1);
        assertNull(find(screen.getWindow().getDecorView(), "Call 3:05 min To Ravi Kumar"));
        assertNotNull(find(screen.getWindow().getDecorView(), "SMS To Alice Martin"));

        tabs.getTabAt(1).select();
        idle(1);
        // Tab index 1 holds none of this account's entries, so the empty view shows its
        // placeholder text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_list_view).getVisibility());
        assertEquals("Nothing here yet", text(screen, R.id.empty_list_view));
    }

    /** A purchase's row shows what it cost under what was bought. */
    @Test
    public void activityShowsAPurchasesCost() {
        Activity screen = openFromAccount(signInToAccount("max.weber", "weber2024"), "Activity");
        assertNotNull(waitFor(screen, "Purchased"));
        // The cost is checked with its own find because find matches within a single text view at
        // a time.
        assertNotNull(find(screen.getWindow().getDecorView(), "Cost: $5"));
    }

    @Test
    public void activityWithoutEntriesOffersBuyingCredit() {
        Activity screen = openFromAccount(signInToAccount("nina.patel", "patel2024"), "Activity");
        assertNotNull(waitFor(screen, "Buy credit"));
        // With no entries, the screen shows a Buy credit prompt and no tabs layout at all.
        assertNull(screen.findViewById(R.id.tabs_layout));
        tap(screen, R.id.buy_credit);
        // As on the auto-recharge screen, the button hands BuyFragment's class name to the next
        // started activity.
        assertEquals(BuyFragment.class.getName(), nextStarted().getStringExtra("fragmentFullname"));
    }

    @Test
    public void paymentHistoryListsThePurchases() {
        Activity main = signIn("max.weber", "weber2024");
        // Draining the started-activity queue ensures the later nextStarted returns only what the
        // deep link starts.
        while (nextStarted() != null) {
            // screens started before are not followed
        }
        // The link enters through SwitchToTopActivity, as another app would send it. A second of
        // looper time lets that activity start its intent.
        Robolectric.buildActivity(SwitchToTopActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("mimevan://?action=open_screen&screen_name=account.payment_history"))).setup();
        idle(1);
        // MainActivity_ is singleTask: the screen the link asks for reaches the running one
        new Instrumentation().callActivityOnNewIntent(main, nextStarted());
        // Three seconds of looper time give the payment history time to load and show.
        idle(3);
        // The purchase listed as 5.0 USD, together with a toolbar titled Credit history, shows
        // that the running main screen switched to that screen.
        assertNotNull(waitFor(main, "5.0 USD"));
        assertNotNull(find(main.findViewById(R.id.toolbar_view), "Credit history"));
    }

    /** Signs in and opens the drawer's Account; returns the main screen showing it. */
    private Activity signInToAccount(String login, String password) {
        return toAccount(signIn(login, password));
    }

    private static Activity toAccount(Activity main) {
        openDrawer(main);
        View drawer = main.findViewById(R.id.left_drawer);
        RecyclerView items = (RecyclerView) drawer.findViewById(R.id.list);
        // Scrolling to the last entry brings Account into view. find only matches shown views, so
        // an entry that is not laid out could not be tapped.
        items.scrollToPosition(items.getAdapter().getItemCount() - 1);
        idle(1);
        tap(drawer, "Account");
        // Account replaces the content inside the same activity, so the main screen itself is
        // returned.
        return main;
    }

    /** Taps the Account screen's entry with that label; returns the screen it opens. */
    private Activity openFromAccount(Activity main, String label) {
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.pagerContacts).findViewById(R.id.list);
        // The list is scrolled to its end only when the label is not already shown, which reaches
        // rows below the fold.
        if (find(menu, label) == null) {
            menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
            idle(1);
        }
        tap(menu, label);
        // Each row starts a separate activity, and follow returns it unless it finished at once.
        return follow(nextStarted());
    }

    /** Runs the main thread until the screen shows the text: the statement is built on a worker thread. */
    private static TextView waitFor(Activity screen, String text) {
        // The loop gives up after 100 rounds. Each round has a 20 ms real sleep that lets the
        // worker thread progress and 0.1 s of looper time that delivers its result. On timeout,
        // the last find returns null and the caller's assertNotNull fails.
        for (int i = 0; i < 100 && find(screen.getWindow().getDecorView(), text) == null; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            idle(0.1);
        }
        return find(screen.getWindow().getDecorView(), text);
    }

    /**
     * All three fields are typed before the transfer button is tapped, so validation sees every
     * value; tap then idles a second for the answer.
     */
    private void fillTransfer(Activity screen, String amount, String user, String password) {
        type(screen, R.id.amount, amount);
        type(screen, R.id.username_edittext, user);
        type(screen, R.id.confirmation_password_editText, password);
        tap(screen, R.id.transfer_button);
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView or a subclass, such as the switch whose label is read.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

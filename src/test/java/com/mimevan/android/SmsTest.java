/*
 * Sends SMS from three places (contact details, the recent list and the dialer's compose screen),
 * then checks the outcome in the engine itself. The balance is read through balance() and the sent
 * messages through Engine.history. Every test starts from a balance of 12.50, as the last test
 * shows when nothing is sent, so each expected balance is 12.50 minus the price of what was sent.
 * composeFromDialer signs in with the contacts account and returns a compose screen with no
 * recipient yet.
 */
package com.mimevan.android;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevan.android.activities.MainActivity_;
import com.mimevan.api.HistoryEntry;
import com.mimevan.engine.Engine;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Composing and sending an SMS to one or several recipients. */
public class SmsTest extends ContactsAppTest {

    /**
     * Returns the balance in the signed-in user's currency. balanceInfo is null when no one is
     * signed in, so this is only called after sign-in.
     */
    static float balance() {
        return Engine.get().balanceInfo().getBalance().getValue();
    }

    @Test
    public void anSmsToAContactIsChargedAndShowsInItsHistory() {
        MainActivity_ main = openContacts();
        tapRow(page(main, 0), "Alice Martin");
        Activity details = follow(nextStarted());
        tap(details, R.id.type2);
        pause(details);
        Activity sms = follow(nextStarted());
        assertNotNull(find(sms.getWindow().getDecorView(), "Alice Martin <+447700900123>"));
        type(sms, R.id.etSMSText, "See you at eight");
        // "See you at eight" is 16 characters, which leaves 144 of the 160 that one message holds.
        assertEquals("144", ((TextView) sms.findViewById(R.id.tvCharsNumber)).getText().toString());
        // the screen goes to the background and comes back before Send
        pause(sms);
        resume(sms);
        tap(sms, R.id.menu_sms_send);
        assertTrue(sms.isFinishing());
        // One single-part message to one number costs 0.05 here, taking 12.50 down to 12.45.
        assertEquals(12.45f, balance(), 0.001f);
        // history(0, null) returns every entry, newest first.
        HistoryEntry latest = Engine.get().history(0, null).get(0);
        assertEquals(HistoryEntry.Type.kSms, latest.getType());
        // The new SMS joins the contact's latest SMS entry, which already held one message, so its
        // list has 2.
        assertEquals(2, latest.getSmsList().size());

        resume(details);
        ListView history = page(details, 1);
        // The history page fills only after the engine answers on the main looper, so the test
        // waits for the row before asserting.
        waitUntil(() -> find(history, "2 messages") != null);
        assertNotNull(find(history, "2 messages"));
    }

    @Test
    public void theEntriesPickedInRecentActivityAllGetTheSmsAndEachIsCharged() {
        MainActivity_ main = openContacts();
        tap(main.findViewById(R.id.tabs_bar), app.getString(R.string.contacts_tab_title_recent));
        ListView recent = page(main, 1);
        // Long-pressing the first recent row picks it, and tapping Ravi Kumar afterwards adds a
        // second pick.
        recent.getOnItemLongClickListener().onItemLongClick(recent, recent.getChildAt(0), 0, 0);
        tapRow(recent, "Ravi Kumar");
        tap(main, R.id.sms);
        Activity sms = follow(nextStarted());
        type(sms, R.id.etSMSText, "Dinner on Friday?");
        // The price covers one part to every picked recipient. $0.080 is exactly the drop from
        // 12.50 to 12.42 checked below.
        assertEquals("$0.080", ((TextView) sms.findViewById(R.id.tvSMSPrice)).getText().toString());
        tap(sms, R.id.menu_sms_send);
        assertEquals(12.42f, balance(), 0.001f);
        int messages = 0;
        // Filtering by the SMS type key, with no numbers, goes through every SMS entry. The
        // messages add up to one that was already there plus one for each of the two recipients.
        for (HistoryEntry entry : Engine.get().history(HistoryEntry.Type.kSms.getKey(), null)) {
            messages += entry.getSmsList().size();
        }
        assertEquals(1 + 2, messages);
    }

    /** The compose screen as the dialer's SMS button opens it, with no number dialled yet. */
    Activity composeFromDialer() {
        Activity main = signIn(CONTACTS_USER, CONTACTS_PASSWORD);
        openDrawer(main);
        tap(main.findViewById(R.id.left_drawer), app.getString(R.string.menu_dialer));
        tap(main, R.id.sms);
        return follow(nextStarted());
    }

    @Test
    public void moreThanTwentyFiveRecipientsOrANumberThatTakesNoSmsKeepSendOff() {
        Activity sms = composeFromDialer();
        StringBuilder numbers = new StringBuilder();
        // i runs from 10 to 35, giving 26 numbers. Each takes 15 characters with its comma and
        // space, and 26 is one over the 25 allowed.
        for (int i = 10; i < 36; i++) {
            numbers.append("+4477009001").append(i).append(", ");
        }
        type(sms, R.id.etSMSText, "Party at ours");
        type(sms, R.id.chips, numbers.toString());
        // Idling lets the typed chips be processed before the error and Send are read.
        idle(1);
        View send = sms.findViewById(R.id.menu_sms_send);
        TextView error = (TextView) sms.findViewById(R.id.error);
        assertEquals(app.getString(R.string.sms_max_recipients), error.getText().toString());
        assertTrue(error.isShown());
        assertFalse(send.isEnabled());
        // Cutting the last 15 characters drops exactly one number, leaving 25, which is allowed.
        type(sms, R.id.chips, numbers.substring(0, numbers.length() - 15));
        idle(1);
        assertFalse(error.isShown());
        assertTrue(send.isEnabled());

        // a landline takes no SMS: its chip is marked and Send stays off
        type(sms, R.id.chips, "+442071234567, ");
        idle(1);
        assertFalse(send.isEnabled());
        // Nothing was sent, so the balance is still the starting 12.50.
        assertEquals(12.50f, balance(), 0.001f);
    }
}

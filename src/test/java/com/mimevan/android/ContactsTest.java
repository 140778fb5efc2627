/*
 * Drives the contacts screens end to end through the helpers of ContactsAppTest: each test signs
 * in with the contacts account (usually via openContacts, which waits for the lists to fill), acts
 * through taps, menu clicks and the search field, then checks both the views and the engine's
 * stored state. The engine's phone book starts with three entries, and the list shows the fifteen
 * device contacts plus four more rows. Lists are filled on worker threads, so reads of them follow
 * waitUntil or idle.
 */
package com.mimevan.android;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mimevan.android.activities.CallActivity_;
import com.mimevan.android.activities.MainActivity_;
import com.mimevan.api.Destination;
import com.mimevan.api.PhoneBookEntry;
import com.mimevan.engine.Engine;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The contacts list, recent activity, a contact's details and history, the add/edit form. */
public class ContactsTest extends ContactsAppTest {

    @Test
    public void contactsListShowsPhoneBookAndDeviceContactsSearchesAndScrollsByLetter() {
        MainActivity_ main = openContacts();
        ListView list = page(main, 0);
        // 15 device contacts plus 4 gives 19 rows; openContacts already waited for this count, so
        // this checks the adapter, not only the visible children.
        assertEquals(DEVICE_CONTACTS.size() + 4, list.getAdapter().getCount());
        // Phone book and device names are merged into one alphabetical list.
        assertTrue(names(list), names(list).startsWith("Alice Martin, Bruno Diaz, Chloe Evans"));

        // the alphabet scroller: a touch on the index's "H" jumps to the first name with that letter
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        List<Object> letters = Arrays.asList(index.getSections());
        // The index's margin is 10 dp in pixels; the letters share the list's height minus 2
        // padding above and 2 below.
        float padding = 10 * main.getResources().getDisplayMetrics().density;
        float letterHeight = (list.getHeight() - 4 * padding) / letters.size();
        // The centre of the letter's slot: e.g. with 20 px slots and H as the fifth section (index
        // 4), y is 2·padding + 4.5·20 = 2·padding + 90.
        float y = 2 * padding + (letters.indexOf("H") + 0.5f) * letterHeight;
        // A press and release near the right edge, where the index sits, without moving.
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 2 * padding, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 2 * padding, y);
        idle(1);
        assertEquals("Hana Sato", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // search: typing in the toolbar's search field narrows the list by name or number
        search(main, "ravi");
        assertEquals("Ravi Kumar", names(list));
        // A number fragment matches too, not only names.
        search(main, "900555");
        assertEquals("Zoe Brooks", names(list));
    }

    @Test
    public void recentActivityRedialsAndDeletesTheSelectedEntries() {
        MainActivity_ main = openContacts();
        tap(main.findViewById(R.id.tabs_bar), app.getString(R.string.contacts_tab_title_recent));
        ListView recent = page(main, 1);
        // The recent page lists entries from the account's history.
        assertEquals("Alice Martin, Ravi Kumar", names(recent));

        // a tap on a call calls the number again
        tapRow(recent, "Ravi Kumar");
        Intent call = nextStarted();
        assertEquals(CallActivity_.class.getName(), call.getComponent().getClassName());
        // The number comes back formatted with a space after the country code.
        assertEquals("+91 9876543210", ((Destination) call.getParcelableExtra("destination")).getPhone());

        // a long press starts the selection, a tap adds to it, Delete asks and removes them
        recent.getOnItemLongClickListener().onItemLongClick(recent, recent.getChildAt(0), 0, 0);
        // Once the selection mode is on, a tap selects instead of calling.
        tapRow(recent, "Ravi Kumar");
        assertNotNull(find(main.getWindow().getDecorView(), app.getString(R.string.selected, 2)));
        tap(main, R.id.delete);
        confirm();
        // Both selected entries go, leaving the page empty with its empty-state message.
        assertEquals("", names(recent));
        assertTrue(find(main.findViewById(R.id.pagerContacts), app.getString(R.string.activity_tab_list_empty_message_default)).isShown());
        assertEquals("2 entries deleted from recent activity", ShadowToast.getTextOfLatestToast());
        // Deleting removes the entries from the engine's history too, not only from the view.
        assertTrue(Engine.get().history(0, null).isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone's height: the rates show their flags
    public void contactDetailsShowNumbersAndHistoryAndCallTextFavouriteAndDelete() {
        MainActivity_ main = openContacts();
        tapRow(page(main, 0), "Alice Martin");
        Activity details = follow(nextStarted());
        View screen = details.getWindow().getDecorView();
        assertNotNull(find(screen, "+44 7700900123"));
        ListView history = page(details, 1);
        // The contact's history page shows her messages as well as calls.
        assertNotNull(find(history, "SMS"));

        // favourite: Alice is one; the star takes her off the favourites and puts her back
        ShadowActivity shadow = Shadow.extract(details);
        shadow.clickMenuItem(R.id.menu_favorite);
        // Alice starts as a favourite; the first click leaves one favourite.
        assertEquals(1, Engine.get().favorites().size());
        shadow.clickMenuItem(R.id.menu_favorite);
        // Clicking again adds her back at the end of the list, as the second favourite.
        assertEquals("+447700900123", Engine.get().favorites().get(1).getPhone());

        // the number's call and SMS buttons
        assertTrue(onScreen(details.findViewById(R.id.type1)));
        tap(details, R.id.type1);
        Intent call = nextStarted();
        // The number's call button sends a call-attempt action instead of opening the call screen
        // directly.
        assertEquals("com.mimevan.common.action.CALL_ATTEMPT", call.getAction());
        assertEquals("+447700900123", ((Destination) call.getParcelableExtra("destination")).getPhone());
        tap(details, R.id.type2);
        Activity sms = follow(nextStarted());
        // The SMS screen shows the recipient as name and number.
        assertNotNull(find(sms.getWindow().getDecorView(), "Alice Martin <+447700900123>"));

        // delete, once confirmed
        shadow.clickMenuItem(R.id.menu_delete);
        confirm();
        assertTrue(details.isFinishing());
        assertEquals(app.getString(R.string.contact_deleted), ShadowToast.getTextOfLatestToast());
        // Three phone book entries drop to two once confirmed.
        assertEquals(2, Engine.get().phoneBook().size());
        // The app's contact store drops the entry as well.
        assertNull(ContactsManager.getInstance().findContactById("pb1"));
    }

    @Test
    public void aNewContactWithTwoNumbersIsSavedListedAndEdited() {
        MainActivity_ main = openContacts();
        Shadow.<ShadowActivity>extract(main).clickMenuItem(R.id.menu_contacts_add_contact);
        Activity form = follow(nextStarted());
        type(form, R.id.etName, "Mia Novak");
        type(form, R.id.etMobileNumber, "+420601123456");
        type(form, R.id.etOfficeNumber, "+420221234567");
        Shadow.<ShadowActivity>extract(form).clickMenuItem(R.id.save_menu_item);
        assertTrue(form.isFinishing());
        assertEquals(app.getString(R.string.contact_loaded), ShadowToast.getTextOfLatestToast());
        // The new entry follows the three from the data file.
        PhoneBookEntry saved = Engine.get().phoneBook().get(3);
        assertEquals("Mia Novak", saved.getFullName());
        // Two filled number fields make two phones on one entry.
        assertEquals(2, saved.getPhones().size());
        ListView list = page(main, 0);
        search(main, "novak");
        assertEquals("Mia Novak", names(list));

        // its details show both numbers; Edit renames it
        tapRow(list, "Mia Novak");
        Activity details = follow(nextStarted());
        assertNotNull(find(details.getWindow().getDecorView(), "601123456"));
        assertNotNull(find(details.getWindow().getDecorView(), "221234567"));
        Shadow.<ShadowActivity>extract(details).clickMenuItem(R.id.menu_edit);
        Activity edit = follow(nextStarted());
        assertEquals("Mia Novak", ((TextView) edit.findViewById(R.id.etName)).getText().toString());
        // Changes the name without saving, then pauses and resumes the form to check the typed
        // text survives.
        type(edit, R.id.etName, "Mia Novak (work)");
        // leaving the form for a moment keeps the edit
        pause(edit);
        resume(edit);
        Shadow.<ShadowActivity>extract(edit).clickMenuItem(R.id.save_menu_item);
        // The edit replaces the same entry, still fourth, rather than adding one.
        assertEquals("Mia Novak (work)", Engine.get().phoneBook().get(3).getFullName());
        idle(1);
        // The list, still filtered by "novak", refreshes after a short idle.
        assertEquals("Mia Novak (work)", names(list));
        // a search with a parenthesis not yet closed still finds it
        search(main, "novak (");
        // The unclosed "(" must not break matching; the text is matched as typed.
        assertEquals("Mia Novak (work)", names(list));
    }

    @Test
    public void theContactFormRefusesAnEmptyNameAndAMissingNumber() {
        MainActivity_ main = openContacts();
        Shadow.<ShadowActivity>extract(main).clickMenuItem(R.id.menu_contacts_add_contact);
        Activity form = follow(nextStarted());
        // A name of only spaces counts as empty.
        type(form, R.id.etName, "   ");
        Shadow.<ShadowActivity>extract(form).clickMenuItem(R.id.save_menu_item);
        assertFalse(form.isFinishing());
        // Both errors show on one save: the empty name and, on the first number field, the missing
        // number.
        assertEquals(app.getString(R.string.name_cannot_be_empty), ((TextView) form.findViewById(R.id.etName)).getError());
        assertEquals(app.getString(R.string.at_least_one_phone_number_should_be_entered),
                ((TextView) form.findViewById(R.id.etHomeNumber)).getError());
        // Nothing reaches the engine; the phone book still has its three entries.
        assertEquals(3, Engine.get().phoneBook().size());
    }

    @Test
    public void theDialersContactPickerFillsTheDialerWithThePickedNumber() {
        MainActivity_ main = (MainActivity_) signIn(CONTACTS_USER, CONTACTS_PASSWORD);
        openDrawer(main);
        tap(main.findViewById(R.id.left_drawer), app.getString(R.string.menu_dialer));
        tap(main, R.id.pick_contact);
        Activity picker = follow(nextStarted());
        ListView list = page(picker, 0);
        waitUntil(() -> list.getChildCount() > 0);
        // Opened as a picker, the contacts screen hides its tabs and shows only the list.
        assertEquals(View.GONE, picker.findViewById(R.id.tabs_bar).getVisibility());
        search(picker, "ravi");
        tapRow(list, "Ravi Kumar");
        // the popup with the contact's numbers
        List<View> windows = Shadow.<ShadowWindowManagerImpl>extract(picker.getWindowManager()).getViews();
        // The numbers popup is the newest window, so the last view the window manager holds.
        tap(windows.get(windows.size() - 1), "+919876543210");
        assertTrue(picker.isFinishing());
        ShadowActivity shadowPicker = Shadow.extract(picker);
        // Hands the picker's result to the main screen as the system would after it finishes.
        Shadow.<ShadowActivity>extract(main).receiveResult(picker.getIntent(), shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        // The dialer shows the picked number formatted.
        assertEquals("+91 9876543210", ((TextView) main.findViewById(R.id.etNumber)).getText().toString());
    }
}

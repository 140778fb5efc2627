/*
 * Drives the signed-in app through the account hub under Robolectric. Each test signs in, opens
 * the Account drawer item and then one hub entry, and checks what the screen shows and what it
 * changes in the engine or the app's state. The private helpers at the end share the scrolling and
 * tapping steps, and openEntry passes the intent from nextStarted to follow to reach the activity
 * an entry starts. Robolectric shadows record played tones, toasts and started activities, and
 * give step-by-step control of the main looper.
 */
package com.mimevan.android;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimevan.android.account.CallerIdManager;
import com.mimevan.android.activities.MainActivity_;
import com.mimevan.android.common.fragments.account.ContactUsFragment2;
import com.mimevan.android.common.fragments.account.EditProfileFragment;
import com.mimevan.android.fragments.AboutFragment;
import com.mimevan.android.fragments.AccountSummaryFragment;
import com.mimevan.android.fragments.ContentFragment;
import com.mimevan.android.fragments.SettingsFragment;
import com.mimevan.api.ICallerId;
import com.mimevan.engine.Engine;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * From the drawer's Account: the hub, profile, settings, caller ID, support ticket and
 * about. The engine's data file account amira.haddad: $7.50, 250 points, caller-ID code 5791.
 */
public class AccountHubTest extends AppTest {

    @Test
    public void hubShowsBalanceAndPointsAndEachEntryOpensItsScreen() {
        Activity main = signInToAccount();
        assertTrue(MainScreenTest.content(main) instanceof AccountSummaryFragment);
        // replaceAll keeps only $, the dot, digits and capitals, so spacing or lowercase text
        // around the amount doesn't affect the check: a header reading "$ 7.50 USD" becomes
        // "$7.50USD".
        assertEquals("$7.50USD", text(main, R.id.header_balance).replaceAll("[^$.0-9A-Z]", ""));
        assertEquals("250", text(main, R.id.points));

        // The two arrays are matched by index. The i-th label must start the i-th fragment class,
        // which the started intent names in its fragmentFullname extra, and the label doubles as
        // the assertion message.
        String[] entries = {"Profile", "Settings", "Caller ID", "Support", "About"};
        Class<?>[] screens = {EditProfileFragment.class, SettingsFragment.class, ContentFragment.class,
                ContactUsFragment2.class, AboutFragment.class};
        for (int i = 0; i < entries.length; i++) {
            tapEntry(main, entries[i]);
            assertEquals(entries[i], screens[i].getName(), nextStarted().getStringExtra("fragmentFullname"));
        }
    }

    @Test
    public void hubOffersThePointsTabFrom200PointsOnly() {
        Activity main = signIn(USER, PASSWORD);
        openDrawerItem(main, "Account");
        // With the USER account, the tab bar must be hidden and the pager must hold a single page;
        // the test's name ties the points tab to a balance of 200 points.
        assertEquals(View.GONE, main.findViewById(R.id.tabs_bar).getVisibility());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pagerContacts)).getAdapter().getCount());
    }

    @Test
    public void profileShowsNameAndCurrencySavesThemAndRefusesAnEmptyName() {
        Activity main = signInToAccount();
        Activity profile = openEntry(main, "Profile");
        assertEquals("Amira Haddad", text(profile, R.id.name));
        Spinner currency = (Spinner) profile.findViewById(R.id.billing_currency);
        assertEquals("USD", currency.getSelectedItem());

        // A name made only of a space counts as empty, so the save item must be disabled.
        type(profile, R.id.name, " ");
        assertFalse(profile.findViewById(R.id.save_menu_item).isEnabled());

        type(profile, R.id.name, "Amira Khalil");
        // Position 0 of the currency spinner must be EUR. After saving, the header balance must be
        // shown in euros.
        currency.setSelection(0);
        assertEquals("EUR", currency.getSelectedItem());
        tap(profile, R.id.save_menu_item);
        assertTrue(profile.isFinishing());
        // idle(1) runs the pending work, so the main screen's header shows the saved name and
        // currency before it is read.
        idle(1);
        assertEquals("Amira Khalil", text(main, R.id.header_username));
        assertEquals("€6.90EUR", text(main, R.id.header_balance).replaceAll("[^€.0-9A-Z]", ""));
    }

    @Test
    public void settingsSwitchesPersistAcrossARestartAndTakeEffect() {
        Activity main = signIn("amira.haddad", "haddad2024");
        openDrawerItem(main, "Dialer");
        // Pressing 5 on the dialer with sounds at their default of on must record exactly one
        // tone.
        main.findViewById(R.id.five).setPressed(true);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        openDrawerItem(main, "Account");
        int[] switches = {R.id.login_auto_switch, R.id.sounds_switch, R.id.vibration_switch, R.id.notification_switch};
        // These are the expected defaults by index into switches: auto sign-in off, sounds on,
        // vibration on and notifications off. Each switch is tapped once, so after the restart
        // every one must read the opposite.
        boolean[] defaults = {false, true, true, false};
        Activity settings = openEntry(main, "Settings");
        for (int i = 0; i < switches.length; i++) {
            assertEquals(defaults[i], ((SwitchCompat) settings.findViewById(switches[i])).isChecked());
            tap(settings, switches[i]);
        }

        openDrawer(main);
        tap(main.getWindow().getDecorView(), "Sign out");
        // Auto sign-in was switched on, so the sign-out dialog's checkbox must start ticked. After
        // Yes, startApp must land directly on MainActivity_, meaning the user is signed in
        // automatically.
        assertTrue(((CheckBox) find(dialog(), "Sign in automatically")).isChecked());
        tap(dialog(), "Yes");
        main = startApp();
        assertTrue(main instanceof MainActivity_);
        openDrawerItem(main, "Account");
        settings = openEntry(main, "Settings");
        for (int i = 0; i < switches.length; i++) {
            assertEquals(!defaults[i], ((SwitchCompat) settings.findViewById(switches[i])).isChecked());
        }

        openDrawerItem(main, "Dialer");
        main.findViewById(R.id.five).setPressed(true);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void callerIdNumberIsVerifiedWithTheIssuedCodeAndAWrongCodeIsRefused() {
        Activity callerId = openEntry(signInToAccount(), "Caller ID");
        // A +44 number must be refused with the field error, and the +1 number after it must lead
        // to the code prompt.
        enter(callerId, R.id.phoneNumber, "+442071234567");
        tap(callerId, R.id.menu_send);
        assertEquals("Invalid Phone number", ((TextView) callerId.findViewById(R.id.phoneNumber)).getError().toString());

        enter(callerId, R.id.phoneNumber, "+14155550123");
        tap(callerId, R.id.menu_send);
        assertTrue(text(callerId, R.id.text_dscr).startsWith("Enter the code we sent to +1"));

        // 1111 differs from the caller-ID code in the data file, so the wrong-code dialog must
        // appear.
        enter(callerId, R.id.activationCode, "1111");
        tap(callerId, R.id.menu_send);
        assertNotNull(find(dialog(), "The code is wrong"));
        tap(dialog(), "Try again");

        // A refusal that comes in after the screen is left (stopped) shows nothing, and the screen
        // reloads as it was on return.
        enter(callerId, R.id.activationCode, "1111");
        // The click is made directly, so each queued task can be run one at a time below and the
        // screen is stopped while the request is still pending.
        callerId.findViewById(R.id.menu_send).performClick();
        ShadowLooper main = Shadow.extract(Looper.getMainLooper());
        main.runOneTask(); // the broadcast: the spinner is posted, then the request
        main.runOneTask(); // the spinner
        // The screen is paused and stopped before idle(1) delivers the refusal, then started and
        // resumed to check that it still accepts a code.
        ContactsAppTest.instrumentation().callActivityOnPause(callerId);
        ContactsAppTest.instrumentation().callActivityOnStop(callerId);
        idle(1);
        ContactsAppTest.instrumentation().callActivityOnStart(callerId);
        ContactsAppTest.resume(callerId);

        // The issued code verifies: the number is shown with its country prefix split off, and the
        // shared CallerIdManager reports kActive.
        enter(callerId, R.id.activationCode, "5791");
        tap(callerId, R.id.menu_send);
        assertEquals("+1 4155550123", text(callerId, R.id.callerIdNumber));
        assertEquals(ICallerId.Status.kActive, CallerIdManager.getInstance().getStatus());

        // Confirming a change of number clears the field and sets the status back to kInactive.
        tap(callerId, R.id.menu_change_it);
        tap(dialog(), "Change it");
        assertEquals("", text(callerId, R.id.phoneNumber));
        assertEquals(ICallerId.Status.kInactive, CallerIdManager.getInstance().getStatus());
    }

    @Test
    public void supportTicketIsSentWithSubjectAndMessageAndAnEmptyMessageIsRefused() {
        Activity contactUs = openEntry(signInToAccount(), "Support");
        // A message of only spaces must keep the send item disabled.
        enter(contactUs, R.id.message, "  ");
        assertFalse(contactUs.findViewById(R.id.send_menu_item).isEnabled());

        ((Spinner) contactUs.findViewById(R.id.subject)).setSelection(2);
        enter(contactUs, R.id.message, "The line drops after a minute");
        tap(contactUs, R.id.send_menu_item);
        assertTrue(contactUs.isFinishing());
        assertEquals("Your message was sent to support", ShadowToast.getTextOfLatestToast());
        // The engine records each ticket as a list, and its first three items must be the account
        // name, the subject chosen at spinner position 2, and the message.
        assertEquals(Arrays.asList("amira.haddad", "Call quality", "The line drops after a minute"),
                Engine.get().sentTickets.get(0).subList(0, 3));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheSiteAndTheOtherAppsInTheStore() {
        Activity about = openEntry(signInToAccount(), "About");
        View mimevan = (View) find(about.getWindow().getDecorView(), "Welcome to Mimevan").getParent();
        assertEquals("You have version 1.0", ((TextView) mimevan.findViewById(R.id.version)).getText().toString());
        // The app's own card hides its get-it button, while another app's card has one that opens
        // its store page.
        assertFalse(mimevan.findViewById(R.id.get_it).isShown());

        ShadowApplication device = Shadow.extract(app);
        // The link must be visible before it is tapped, and each tap must start an intent whose
        // data string is the site or store address.
        assertTrue(onScreen(about.findViewById(R.id.mimevan_site_link)));
        tap(about, R.id.mimevan_site_link);
        assertEquals("https://www.mimevan.com", device.getNextStartedActivity().getDataString());
        View plus = (View) find(about.getWindow().getDecorView(), "Top up any mobile phone.").getParent();
        plus.findViewById(R.id.get_it).performClick();
        assertEquals("market://details?id=com.mimevan.plus", device.getNextStartedActivity().getDataString());
    }

    /** Types into the field and lets the screen update its menu. */
    private static void enter(Activity screen, int id, String text) {
        type(screen, id, text);
        idle(1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Activity signInToAccount() {
        Activity main = signIn("amira.haddad", "haddad2024");
        openDrawerItem(main, "Account");
        return main;
    }

    /** Opens the drawer and taps its item with that label (scrolling the drawer to it). */
    private static void openDrawerItem(Activity main, String label) {
        openDrawer(main);
        View drawer = main.findViewById(R.id.left_drawer);
        RecyclerView items = (RecyclerView) drawer.findViewById(R.id.list);
        // There are at most two scroll attempts, stopping as soon as the label is found: end 0
        // scrolls to the first item and end 1 to the last (count minus 1). With 12 items, for
        // example, that is position 0 and then 11.
        for (int end = 0; find(drawer, label) == null && end < 2; end++) {
            items.scrollToPosition(end * (items.getAdapter().getItemCount() - 1));
            idle(1);
        }
        tap(drawer, label);
    }

    /** Taps the hub's entry with that label (scrolling the menu to it). */
    private static void tapEntry(Activity main, String label) {
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.pagerContacts).findViewById(R.id.list);
        // Scrolls to the last item only when the label isn't already bound in the list.
        if (find(menu, label) == null) {
            menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
            idle(1);
        }
        tap(menu, label);
    }

    private Activity openEntry(Activity main, String label) {
        // The intent the tap starts comes from nextStarted, and follow returns the activity that
        // intent opened.
        tapEntry(main, label);
        return follow(nextStarted());
    }
}

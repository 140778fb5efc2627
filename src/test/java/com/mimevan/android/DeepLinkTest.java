/*
 * Feeds mimevan data URIs to the app and follows the screens they start. When signed out, the link
 * first leads to sign-in, and the linked screen reaches the main screen afterwards as a new
 * intent. When signed in, a prices link opens a fragment host, and a buy-credits link ends in the
 * browser activity. The open and deliver helpers do what the system would: start the one resolved
 * activity, or hand an intent to the running single-task main screen.
 */
package com.mimevan.android;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.activities.MainActivity_;
import com.mimevan.android.activities.SwitchToTopActivity;
import com.mimevan.android.common.activities.BrowserActivity_;
import com.mimevan.android.fragments.ContactsFragment;
import com.mimevan.android.fragments.RateDetailsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A data URI through SwitchToTopActivity opens the named screen, after sign-in when signed out. */
public class DeepLinkTest extends AppTest {

    @Test
    public void linkOpenedWhileSignedOutOpensItsScreenAfterSignIn() {
        Activity login = follow(link("mimevan://?action=open_screen&screen_name=recent_activity"));
        type(login, R.id.username, USER);
        type(login, R.id.password, PASSWORD);
        tap(login, R.id.btn_sign_in);

        // After sign-in the app starts the main screen first and then the intent for the linked
        // screen, so the two nextStarted calls must come in this order.
        Activity main = open(nextStarted());
        Intent screen = nextStarted();
        deliver(main, screen);
        assertTrue(MainScreenTest.content(main) instanceof ContactsFragment);
        // Recent activity is the contacts screen on its second tab, index 1.
        assertEquals(1, MainScreenTest.content(main).getArguments().getInt("selectedTab"));
    }

    @Test
    public void pricesLinkWithACountryOpensItsRatesOnASeparateScreen() {
        signIn(USER, PASSWORD);
        FragmentActivity rates = (FragmentActivity) follow(link("mimevan://?action=open_screen&screen_name=prices&country=IN"));
        assertTrue(rates instanceof FragmentHostActivity_);
        assertNotNull(find(rates.getWindow().getDecorView(), "India"));
        assertTrue(rates.getSupportFragmentManager().findFragmentByTag("TARGET_FULL_NAME_FRAGMENT") instanceof RateDetailsFragment);
    }

    @Test
    public void buyCreditsLinkOpensTheWebStoreWhenCardPaymentIsOff() {
        Activity main = signIn("tom.baker", "baker2024");
        // The link is built straight into SwitchToTopActivity rather than followed, because the
        // intent it starts has to be delivered to the main screen that is already running.
        Robolectric.buildActivity(SwitchToTopActivity.class, link("mimevan://?action=open_screen&screen_name=buy_credits")).setup();
        deliver(main, nextStarted());
        // For this account the main screen answers the buy-credits screen with a start of the
        // browser activity.
        assertEquals(BrowserActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /** The system starts the one activity the intent resolves to. */
    private Activity open(Intent intent) {
        Class<? extends Activity> type;
        try {
            // The class named by the intent's component is loaded and built through its full
            // lifecycle; a missing class fails the test as an AssertionError instead of a checked
            // exception.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(1);
        return activity;
    }

    /** The running single-task main screen gets the intent that resolves to it, as the system hands it on. */
    static void deliver(Activity main, Intent intent) {
        // Checking the resolution first keeps the test from passing on an intent the system would
        // send to some other activity.
        assertEquals(MainActivity_.class.getName(),
                main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // callActivityOnNewIntent runs onNewIntent on the existing instance, as the system does
        // for a single-task activity that is already running.
        new Instrumentation().callActivityOnNewIntent(main, intent);
        idle(1);
    }
}

/*
 * Covers the ways into the app, from the launcher and from links and broadcasts the system
 * delivers, through to sign-out. Each test starts either with startApp or by following a system
 * intent, then follows the screens the app starts through nextStarted; a null from nextStarted
 * means no screen was started. Success is judged by the screen class that opens and by
 * Engine.get().logged(). join is the one shared step: it creates an account and signs in with it
 * on the same screen.
 */
package com.mimevan.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.mimevan.android.activities.LoginActivity_;
import com.mimevan.android.activities.MainActivity_;
import com.mimevan.android.activities.SilentLoginActivityMimevan_;
import com.mimevan.android.activities.SplashActivity_;
import com.mimevan.android.call.ReferrerPreferences;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.engine.Engine;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Getting in, from the launcher and the links and broadcasts the system delivers. */
public class GettingInTest extends AppTest {

    @Test
    public void launchInitialisesTheEngineAndOpensWelcome() {
        Activity screen = startApp();
        assertTrue(screen instanceof LoginActivity_);
        assertNotNull(find(screen.getWindow().getDecorView(), "Join"));
        assertTrue(BaseApplication.getInstance().isInitialized());
    }

    @Test
    public void engineThatFailsToLoadShowsCorruptedInstallDialog() {
        // The flag is set before startApp so that the engine fails to load at launch, leaving the
        // app on the splash screen with the corrupted-install dialog.
        Engine.libraryMissing = true;
        assertTrue(startApp() instanceof SplashActivity_);
        assertNotNull(find(dialog(), app.getString(R.string.corrupted_install_error)));
    }

    @Test
    public void signInWithTheDataFileAccountOpensMain() {
        assertTrue(signIn(USER, PASSWORD) instanceof MainActivity_);
        assertTrue(Engine.get().logged());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnSignIn() {
        Activity screen = startApp();
        tap(screen, R.id.btn_sign_in);
        submitSignIn(screen, USER, "not-my-password");
        assertNotNull(find(dialog(), app.getString(R.string.incorrect_login_password)));
        // A failed sign-in must start no screen and leave the username field on screen.
        assertNull(nextStarted());
        assertTrue(screen.findViewById(R.id.username).isShown());
    }

    @Test
    public void emptyFieldsAreRefusedByTheForm() {
        Activity screen = startApp();
        tap(screen, R.id.btn_sign_in);
        // The second tap submits the empty form; each field gets its own error text and nothing
        // starts.
        tap(screen, R.id.btn_sign_in);
        assertEquals(app.getString(R.string.sign_in_wrong_username), ((TextView) screen.findViewById(R.id.username)).getError());
        assertEquals(app.getString(R.string.sign_in_wrong_password), ((TextView) screen.findViewById(R.id.password)).getError());
        assertNull(nextStarted());
    }

    @Test
    public void joinRefusesATakenNameThenCreatesAnAccountThatSignsIn() {
        Activity screen = startApp();
        tap(screen, R.id.btn_join);
        type(screen, R.id.etUsername, USER);
        // Moving focus from the username field to the email field triggers the name check; the
        // idle step lets its result arrive as the field's error.
        screen.findViewById(R.id.etUsername).requestFocus();
        screen.findViewById(R.id.etEmail).requestFocus();
        idle(1);
        assertEquals("This username is already taken", ((TextView) screen.findViewById(R.id.etUsername)).getError());

        // The data-file account's name is taken, so joining uses a different name.
        join(screen, "kim.novak");
        assertTrue(follow(nextStarted()) instanceof MainActivity_);
    }

    @Test
    public void forgotPasswordSendsTheLinkThatSetsANewPassword() {
        Activity screen = startApp();
        tap(screen, R.id.btn_sign_in);
        tap(screen, R.id.btn_forgot_pswd);
        type(screen, R.id.etUsername, USER);
        type(screen, R.id.etEmail, "sam.walker@example.com");
        tap(screen, R.id.submit);
        assertNotNull(find(dialog(), app.getString(R.string.reset_password_successful)));

        // The engine's reset code goes into the web link's path, with the login as a query
        // parameter, in the same shape as the link sent by mail.
        String code = Engine.get().resetCode(USER);
        Activity reset = follow(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.mimevan.com/en/reset-password/" + code + "?login=" + USER)));
        type(reset, R.id.pass1, "fresh2025");
        type(reset, R.id.pass2, "fresh2025");
        tap(reset, R.id.submit);
        assertTrue(follow(nextStarted()) instanceof MainActivity_);
    }

    @Test
    public void activationLinkActivatesTheAccount() {
        // The activation link opens the sign-in screen with a dialog; its Sign in button leaves
        // the form with the login from the link's login parameter.
        Activity signIn = follow(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mimevan.com/activate?login=newbie&code=A1B2C3")));
        tap(dialog(), "Sign in");
        assertEquals("newbie", ((TextView) signIn.findViewById(R.id.username)).getText().toString());
        submitSignIn(signIn, "newbie", "welcome1");
        assertTrue(follow(nextStarted()) instanceof MainActivity_);
    }

    @Test
    public void installReferrerOffersTheInviteAndIsRedeemedAfterSignIn() {
        // The referrer broadcast carries a utm_source, and that value is what gets stored as the
        // referrer.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=sam.walker&utm_medium=invite"));
        idle(1);
        ReferrerPreferences referrer = new ReferrerPreferences(app);
        assertEquals("sam.walker", referrer.getReferrer().get());

        Activity screen = startApp();
        // With a referrer stored, the welcome screen opens on the redeem offer, with the invite
        // amount in its subtitle.
        assertEquals(app.getString(R.string.promotion_welcome_redeem_title), ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertNotNull(find(screen.findViewById(R.id.subtitle), "1.00"));
        tap(screen, R.id.redeem);
        join(screen, "kim.novak");
        // Joining records the new account's name for the referrer; after sign-in the stored
        // referrer is emptied, so the invite is redeemed only once.
        assertEquals("kim.novak", referrer.getReferrerUsername().get());
        assertTrue(follow(nextStarted()) instanceof MainActivity_);
        assertEquals("", referrer.getReferrer().get());
    }

    @Test
    public void loginFailedSignsInAgainWithTheSavedCredentials() {
        signIn(USER, PASSWORD);
        // Auto-login is turned on and the session is ended before the broadcast, so there are
        // saved credentials to sign in again with, and logged() starts out false.
        UserPrefs.getInstance().setAutologin(true);
        Engine.get().logout();
        BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.event.LOGIN_FAILED");
        idle(1);
        assertTrue(follow(nextStarted()) instanceof MainActivity_);
        assertTrue(Engine.get().logged());
    }

    @Test
    public void screenRestoredWithoutSessionSignsInSilently() {
        signIn(USER, PASSWORD);
        Engine.get().logout();
        // Building MainActivity_ without a session makes it start the silent-login activity, which
        // signs in again when followed.
        Robolectric.buildActivity(MainActivity_.class).setup();
        Intent silent = nextStarted();
        assertEquals(SilentLoginActivityMimevan_.class.getName(), silent.getComponent().getClassName());
        follow(silent);
        assertTrue(Engine.get().logged());
    }

    @Test
    public void signOutReturnsToWelcome() {
        Activity main = signIn(USER, PASSWORD);
        openDrawer(main);
        tap(main.getWindow().getDecorView(), "Sign out");
        tap(dialog(), "Yes");
        assertFalse(Engine.get().logged());
        Activity welcome = follow(nextStarted());
        assertTrue(welcome instanceof LoginActivity_);
        assertNotNull(find(welcome.getWindow().getDecorView(), "Join"));
    }

    @Test
    public void signOutKeepingAutoLoginSignsInByItselfNextStart() {
        Activity main = signIn(USER, PASSWORD);
        openDrawer(main);
        tap(main.getWindow().getDecorView(), "Sign out");
        // Ticking automatic sign-in before confirming keeps it on, so the next startApp opens the
        // main screen directly, with no form.
        tap(dialog(), "Sign in automatically");
        tap(dialog(), "Yes");
        assertFalse(Engine.get().logged());
        assertTrue(main.isFinishing());
        assertTrue(startApp() instanceof MainActivity_);
    }

    /** Fills in the join form shown on the screen with a free name, joins, and takes the welcome dialog's way to sign-in. */
    private static void join(Activity screen, String username) {
        // The full name, phone number and password are fixed; only the username and the email
        // built from it change between calls.
        type(screen, R.id.etFullName, "Kim Novak");
        type(screen, R.id.etUsername, username);
        type(screen, R.id.etEmail, username + "@example.com");
        type(screen, R.id.etPhoneNumber, "+14155550123");
        type(screen, R.id.etPassword, "novak2024");
        tap(screen, R.id.btnJoin);
        // After the dialog is confirmed, the same screen takes the new account's credentials for
        // sign-in.
        tap(dialog(), screen.getString(R.string.ok));
        submitSignIn(screen, username, "novak2024");
    }
}

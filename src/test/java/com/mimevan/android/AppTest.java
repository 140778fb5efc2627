package com.mimevan.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.engine.Engine;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Shared base of the app's tests. Before the application starts it does the device's part: the
 * app's own services bound for real, a fresh install in a new process, the runtime permissions
 * allowed, and a fresh engine stand-in (a device without Google Play services is
 * start/ShadowAttributionIdentifiers, registered for every test). Then the steps a user takes:
 * start the app from its launcher, sign in through the welcome screen, follow the activities the
 * app starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

    /** A data file account (stubs/engine/resources/engine.json) whose name the sign-in form accepts (6+ letters). */
    protected static final String USER = "sam.walker", PASSWORD = "walker2024";

    protected Application app;

    @Before
    public void startDevice() {
        System.setProperty("robolectric.bindRealServices", "true");
        Engine.reseed();
        Engine.libraryMissing = false;
        Engine.paymentsPaid = false;
        // Each test is a fresh install in a new process, but Robolectric keeps the app's static
        // fields: the preferences holder made on an earlier test's application is dropped, so the
        // new application makes its own, and the account manager is pointed at it.
        ReflectionHelpers.setStaticField(UserPrefs.class, "instance", null);
        // So is the local broadcast hub: earlier tests' screens, never destroyed, are still registered on it.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AccountManager2.getInstance(), "userPrefs", UserPrefs.getInstance());
        Shadow.<ShadowApplication>extract(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
    }

    /** Lets the main thread run what is queued, the engine's answers included, for that long. */
    protected static void idle(double seconds) {
        Shadow.<ShadowLooper>extract(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** Taps the launcher icon; returns the screen the app ends on. */
    protected Activity startApp() {
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Opens the activity the intent resolves to, then each activity the app starts in turn, as
     * the system would; returns the last one that did not finish (null when all did).
     */
    protected Activity follow(Intent intent) {
        Activity shown = null;
        for (int i = 0; intent != null && i < 10; i++) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    break;
                }
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
            try {
                Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, new Intent(intent).setComponent(component)).setup().get();
                idle(3);
                if (!activity.isFinishing()) {
                    shown = activity;
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            intent = nextStarted();
        }
        return shown;
    }

    /**
     * The app's own activity started last, the one on top (null when none). System screens the
     * app opened, such as the permission or account pickers, are passed over.
     */
    protected Intent nextStarted() {
        ShadowApplication shadow = Shadow.extract(app);
        Intent top = null;
        for (Intent next = shadow.getNextStartedActivity(); next != null; next = shadow.getNextStartedActivity()) {
            ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                top = next;
            }
        }
        return top;
    }

    /** Starts the app and signs in on the welcome screen's "Sign in"; returns the screen after it. */
    protected Activity signIn(String login, String password) {
        Activity welcome = startApp();
        tap(welcome, R.id.btn_sign_in);
        submitSignIn(welcome, login, password);
        return follow(nextStarted());
    }

    /** Opens a drawer entry; returns the screen it shows. */
    protected static View openFromDrawer(Activity main, String entry) {
        openDrawer(main);
        View drawer = main.findViewById(R.id.left_drawer);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.list);
        for (int i = 0; find(drawer, entry) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(0.1);
        }
        tap(drawer, entry);
        idle(2);
        return main.findViewById(R.id.left_container);
    }

    /** Signs out from the drawer while Account shows, as that screen releases the session. */
    protected static void signOut(Activity main) {
        openFromDrawer(main, main.getString(R.string.menu_account));
        openDrawer(main);
        tap(main.getWindow().getDecorView(), "Sign out");
        tap(dialog(), "Yes");
    }

    /** Fills in the sign-in form shown on the screen and taps "Sign in". */
    protected static void submitSignIn(Activity screen, String login, String password) {
        type(screen, R.id.username, login);
        type(screen, R.id.password, password);
        tap(screen, R.id.btn_sign_in);
    }

    /** The window of the dialog on the screen (fails when none shows). */
    protected static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("No dialog shows");
        }
        return dialog.getWindow().getDecorView();
    }

    /** Opens the navigation drawer of a drawer screen (MainActivity_), as a swipe from the edge does. */
    protected static void openDrawer(Activity activity) {
        // Without animation: the slide runs from draw passes, which the host never makes.
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle(1);
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("No view " + activity.getResources().getResourceEntryName(id) + " on " + activity);
        }
        view.performClick();
        idle(1);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the shown view with that text (or the row holding it) and lets the app answer. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\"");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(1);
    }

    /** The view is laid out with some height inside the window, where a user sees and taps it. */
    protected static boolean onScreen(View view) {
        return view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }

    /** The shown view whose text contains the given text, or null. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

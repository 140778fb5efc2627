/*
 * Base for a main screen built around a navigation drawer. A menu fragment sits in left_drawer,
 * the chosen DrawerScreen's fragment fills left_container, and an ActionBarDrawerToggle ties the
 * drawer to the toolbar. Screens are switched directly through showDrawerScreen, by
 * show-drawer-screen or show-fragment intents handled in onNewIntent, or by the OPEN_DRAWER_SCREEN
 * broadcast that onBackPressed sends. Each switch records currentDrawerScreen, and drawer open,
 * drawer close and intent-driven screen changes are announced as app broadcasts. drawerLayout must
 * be assigned and setSupportActionBar called before the toggle is used, because only
 * setSupportActionBar creates the toggle.
 */
package com.mimevan.android.common.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.mimevan.android.common.analytics.swrve.SwrveManager;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.DeepLinks;
import com.mimevan.android.common.model.DrawerHost;
import com.mimevan.android.common.model.DrawerScreen;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;

@SuppressLint("Registered")
public abstract class DrawerActivity extends BaseActivity implements DrawerHost {

    private static final Class<?> LOG_TAG = DrawerActivity.class;

    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * This is set during construction, so a subclass's createDefaultDrawerScreen runs before that
     * subclass's own field initializers and must not rely on them.
     */
    protected DrawerScreen currentDrawerScreen = createDefaultDrawerScreen();

    /**
     * Targets an action rather than a class, so whichever activity resolves
     * DeepLinks.showDrawerFragmentAction receives the screen in the extra that onNewIntent reads.
     */
    public static void launchDrawerScreen(@NonNull Context context, @NonNull DrawerScreen drawerScreen) {
        Intent intent = new Intent();
        intent.setAction(DeepLinks.showDrawerFragmentAction);
        intent.putExtra("extra.DRAWER_SCREEN_ID", drawerScreen);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setDrawerArrowColor(@ColorInt int color) {
        // Requires drawerToggle, which exists only after setSupportActionBar.
        drawerToggle.getDrawerArrowDrawable().setColor(color);
    }

    protected void broadcastDrawerOpened(View view) {
        BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.action.INTENT_DRAWER_OPENED");
    }

    public void showDrawerScreen(@NonNull DrawerScreen screenId) {
        showDrawerScreen(screenId, null);
    }

    public void showDrawerScreen(@NonNull DrawerScreen screenId, @Nullable Bundle args) {
        if (screenId != null) {
            // The screen is recorded before its fragment is built, so it changes even when
            // createFragment returns null and nothing is shown.
            currentDrawerScreen = screenId;
            Fragment fragment = screenId.createFragment(args);
            if (fragment != null) {
                setDrawerContent(screenId, fragment);
            } else {
                Logger.reportError(LOG_TAG, "Fragment is null, screenId = " + screenId);
            }
        } else {
            Logger.reportError(LOG_TAG, "screenId is null");
        }
    }

    protected void openDrawerScreenFromIntent(DrawerScreen screenId, Bundle args, Intent intent) {
        showDrawerScreen(screenId, args);
        // Reuses the incoming intent, with its screen id and args extras, as the broadcast payload
        // under a new action.
        intent.setAction("com.mimevan.common.event.OPENED_DRAWER_SCREEN");
        BaseBroadcastReceiver.sendBroadcast(intent);
    }

    public void setDrawerContent(@Nullable DrawerScreen screenId, @NonNull Fragment fragment) {
        // Uses commit rather than commitAllowingStateLoss, so this throws IllegalStateException if
        // called after state is saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.left_container, fragment, fragment.getClass().getName())
                .commit();
        currentDrawerScreen = screenId;
        // A null id marks content that is not a DrawerScreen, such as a fragment shown by class
        // name. Listeners receive an explicit null screen id.
        if (screenId == null) {
            Intent intent = new Intent("com.mimevan.common.event.OPENED_DRAWER_SCREEN");
            intent.putExtra("extra.DRAWER_SCREEN_ID", (DrawerScreen) null);
            BaseBroadcastReceiver.sendBroadcast(intent);
        }
    }

    protected void showDrawerFragmentByName(String fragmentFullname, Bundle args) {
        // Nothing happens when the class cannot be instantiated.
        Fragment fragment = instantiateFragment(fragmentFullname);
        if (fragment != null) {
            fragment.setArguments(args);
            setDrawerContent(null, fragment);
        }
    }

    protected void broadcastDrawerClosed(View view) {
        BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.action.INTENT_DRAWER_CLOSED");
    }

    protected abstract Fragment createDrawerFragment();

    protected abstract DrawerScreen createDefaultDrawerScreen();

    /**
     * The menu fragment is added once. Its commit is skipped while finishing, but showDrawerScreen
     * still runs afterwards.
     */
    protected void initDrawerFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.left_drawer, createDrawerFragment());
        if (!isFinishing()) {
            transaction.commit();
        }
        showDrawerScreen(currentDrawerScreen);
    }

    public void setupDrawerToggle() {
        // Opening the drawer hides the soft keyboard before the open state is broadcast.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.main_nd_open_cd, R.string.main_nd_closed_cd) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                broadcastDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ViewUtils.hideKeyboard(drawerView.getApplicationWindowToken());
                broadcastDrawerOpened(drawerView);
            }
        };
        drawerLayout.setDrawerShadow(R.drawable.shadow_drawer, GravityCompat.START);
        drawerLayout.setDrawerElevation(getResources().getDimensionPixelOffset(R.dimen.drawer_elevation));
        // drawerScrimColor is a theme attribute, so it is first resolved to a colour resource id.
        drawerLayout.setScrimColor(getResources().getColor(ViewUtils.getAttrResourceId(this, R.attr.drawerScrimColor)));
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    /**
     * When autologin is off, credentials are saved with the username and null as the second value,
     * and the login screen starts. The activity finishes in both cases.
     */
    public void logout() {
        AccountManager2.getInstance().logout();
        UserPrefs userPrefs = UserPrefs.getInstance();
        if (!userPrefs.isAutologin()) {
            userPrefs.saveCredentials(userPrefs.getUsername(), null);
            Intent intentLogin = new Intent(BaseApplication.getSettings().loginIntentAction);
            intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentLogin);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back handling order: close an open drawer, pop fragments, leave the task from the
        // default screen, and otherwise request the default screen by broadcast. Example: on a
        // non-default screen with an empty stack, back sends OPEN_DRAWER_SCREEN carrying
        // createDefaultDrawerScreen().
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (createDefaultDrawerScreen().equals(currentDrawerScreen)) {
            moveTaskToBack(true);
        } else {
            Intent intent = new Intent("com.mimevan.common.action.OPEN_DRAWER_SCREEN");
            intent.putExtra("extra.DRAWER_SCREEN_ID", createDefaultDrawerScreen());
            BaseBroadcastReceiver.sendBroadcast(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.facebook.notifications.NotificationsManager.presentCardFromNotification(this);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the drawer fragments, and
        // currentDrawerScreen holds the default value set at construction.
        if (savedInstanceState == null) {
            initDrawerFragment();
        }
        SwrveManager.getPendingTracker().dispatchPending();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        com.facebook.notifications.NotificationsManager.presentCardFromNotification(this);
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            Bundle args = intent.getBundleExtra("args");
            if (action.equals(DeepLinks.showFragmentAction)) {
                showDrawerFragmentByName(intent.getStringExtra("fragmentFullname"), args);
            } else if (action.equals(DeepLinks.showDrawerFragmentAction)) {
                DrawerScreen screenId;
                try {
                    // A parcel that fails to read falls back to the default screen and is
                    // reported. A missing extra yields null, which showDrawerScreen reports.
                    screenId = intent.getParcelableExtra("extra.DRAWER_SCREEN_ID");
                } catch (Exception e) {
                    screenId = createDefaultDrawerScreen();
                    Logger.reportErrorWithException(LOG_TAG, "Wrong drawer screen id", e);
                    e.printStackTrace();
                }
                openDrawerScreenFromIntent(screenId, args, intent);
            } else {
                Logger.logError(LOG_TAG, "Main activity started, action = " + action);
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
            Logger.reportError(LOG_TAG, "TODO: handle the state, when Main activity was not finished");
            SwrveManager.getPendingTracker().dispatchPending();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button first to open or close the drawer; other items go to
        // BaseActivity, where home means back.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toggle's indicator in line with any restored drawer state.
        drawerToggle.syncState();
    }

    public DrawerScreen getDrawerScreen() {
        return currentDrawerScreen;
    }

    @Override
    public int getContainerId() {
        // BaseActivity.showFragment therefore replaces content inside the drawer layout view
        // itself.
        return R.id.drawer_layout;
    }

    @Override
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // A new toggle is built and attached each time a toolbar is set.
        setupDrawerToggle();
        drawerToggle.syncState();
    }

}

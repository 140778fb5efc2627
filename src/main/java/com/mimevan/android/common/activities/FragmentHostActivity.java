/*
 * Base for activities that show one fragment chosen by class name. Subclasses fill
 * fragmentFullname, fragmentArgs, online and theme before onCreate, where a non-zero theme is
 * applied before super.onCreate. setupFragment later instantiates the named fragment once under a
 * fixed tag and keeps currentFragment pointing at it. Back presses are ignored while a resumed
 * fragment that implements Availability reports itself unavailable.
 */
package com.mimevan.android.common.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.Availability;

/**
 * Base class for a fragment-based activity
 */
@SuppressLint("Registered")
public class FragmentHostActivity extends BaseActivity {

    private static final Class<?> logTag = FragmentHostActivity.class;

    protected Bundle fragmentArgs;

    protected Fragment currentFragment;

    /**
     * Null unless a subclass overrides defaultFragmentName. If it is still null, setupFragment
     * finishes the activity.
     */
    protected String fragmentFullname = defaultFragmentName();

    /**
     * Defaults to true, so hosts require login unless an extra says otherwise. requiresLogin
     * returns this value.
     */
    protected Boolean online = Boolean.TRUE;

    /**
     * A style resource id. 0 means setTheme is not called.
     */
    protected int theme = 0;

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    protected void setupFragment() {
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // While LayoutTestActivity reports itself running, no fragment is added, but the action
        // bar change above still applies.
        if (LayoutTestActivity.isRunning()) {
            return;
        }

        if (fragmentFullname == null || isFinishing()) {
            Logger.logError(logTag, "Unable to complete init: fragmentFullname = " + fragmentFullname + ", activity.isFinishing() = " + isFinishing());
            finish();
        } else {
            // The fixed tag finds a fragment the manager has already restored, so no second copy
            // is added. onBackPressed looks the fragment up by the same tag.
            final String fragmentTag = "TARGET_FULL_NAME_FRAGMENT";
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment == null) {
                currentFragment = instantiateFragment(fragmentFullname);
                if (currentFragment != null) {
                    // The arguments may be null, as when ActivationLinkActivity clears them.
                    currentFragment.setArguments(fragmentArgs);
                    getSupportFragmentManager().beginTransaction().replace(getContainerId(), currentFragment, fragmentTag).commit();
                }
            } else {
                // A restored fragment is adopted only if setCurrentFragment has not already set
                // one.
                if (currentFragment == null) {
                    currentFragment = fragment;
                }
            }
        }
    }

    /**
     * Explicitly specify the fragment that should be shown in this activity if no name is provided as an argument
     * @return Full name of the corresponding fragment class
     */
    public String defaultFragmentName() {
        return null;
    }


    @Override
    public boolean requiresLogin() {
        return online;
    }

    @Override
    public void onBackPressed() {
        // The isResumed check means a fragment that is not in front cannot block back.
        if (currentFragment instanceof Availability && currentFragment.isResumed() && !((Availability) currentFragment).isAvailable()) {
            return;
        }
        super.onBackPressed();
        // Read again after back, because popping the back stack may have replaced or removed the
        // tagged fragment.
        currentFragment = getSupportFragmentManager().findFragmentByTag("TARGET_FULL_NAME_FRAGMENT");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate so the theme applies to the window and views
        // built there.
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        // disable actionbar shadow
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
        }
    }
}

/*
 * Common base for the app's activities. It initializes the application when needed, reports
 * lifecycle events to analytics, swaps fragments into a container view, and listens for app
 * broadcasts only while resumed. The inner LifecycleHelper registers the receiver in onResume and
 * unregisters it in onPause; its receiverActive flag makes onBackPressed do nothing while paused.
 * A LOGIN_FAILED broadcast restarts the login screen for activities that require login, and
 * creation while logged out hands the activity to the navigator. Every other received action goes
 * to onBroadcastReceived, and subclasses pick those actions by overriding getBroadcastActions.
 */
package com.mimevan.android.common.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.Toast;

import com.mimevan.android.common.analytics.facebook.FacebookEventTracker;
import com.mimevan.android.common.analytics.swrve.SwrveManager;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    private static final Class<?> LOG_TAG = BaseActivity.class;

    public static final int fragmentContainerId = R.id.fragment_container;
    /**
     * Handles LOGIN_FAILED itself and forwards every other action with its extras; intents without
     * an action are ignored.
     */
    private BaseBroadcastReceiver broadcastReceiver = new BaseBroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if ("com.mimevan.common.event.LOGIN_FAILED".equals(action)) {
                    // Login opens only when the activity is not finishing, requires login, and the
                    // account is no longer logged in. CLEAR_TOP drops activities above an existing
                    // login instance.
                    if (lifecycleHelper.needsRecovery()) {
                        Intent loginIntent = new Intent(BaseApplication.getSettings().loginIntentAction);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent);
                    }
                } else {
                    onBroadcastReceived(action, intent.getExtras());
                }
            }
        }

    };

    @Nullable
    public static Fragment instantiateFragment(@NonNull String fragmentFullname) {
        return instantiateFragment(fragmentFullname, null);
    }

    /**
     * Returns null instead of throwing when the class cannot be instantiated, so callers must
     * check the result.
     */
    @Nullable
    public static Fragment instantiateFragment(@NonNull String fragmentFullname, @Nullable Bundle args) {
        Fragment fragment = null;
        try {
            fragment = Fragment.instantiate(BaseApplication.getAppContext(), fragmentFullname, args);
        } catch (Exception e) {
            Logger.reportErrorWithException(LOG_TAG, "Cannot find fragment " + fragmentFullname, e);
        }
        return fragment;
    }

    @SuppressLint("CommitTransaction")
    public void showFragment(@NonNull Fragment fragment, boolean addToBackStack) {
        int containerId = getContainerId();
        // The transaction is skipped when the activity is finishing or the layout has no view with
        // the container id, for example before setContentView.
        if (fragment != null && !isFinishing() && findViewById(containerId) != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(containerId, fragment);
            if (addToBackStack) {
                transaction.addToBackStack(fragment.getClass().getName());
            }
            transaction.commitAllowingStateLoss();
            // Lets a fragment host keep track of the fragment it now shows.
            if (this instanceof FragmentHostActivity) {
                ((FragmentHostActivity) this).setCurrentFragment(fragment);
            }
        } else {
            Logger.reportError(LOG_TAG, "Failed to show fragment: fragment = " + fragment + ", activity.isFinishing = " + isFinishing());
        }
    }

    public void setActionBarTitle(@NonNull CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
    public void setActionBarTitleWithColor(CharSequence title, @ColorInt int color) {
        if (title != null) {
            SpannableString s = new SpannableString(title);
            // The colour span covers the whole title, from index 0 to its length. A null title
            // sets an empty title instead.
            s.setSpan(new ForegroundColorSpan(color), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            setActionBarTitle(s);
        } else {
            setActionBarTitle("");
        }
    }

    public void onBroadcastReceived(@NonNull String action, @Nullable Bundle extras) { }

    protected LifecycleHelper lifecycleHelper = new LifecycleHelper();

    /**
     * Holds per-instance lifecycle flags and the register and unregister steps that the activity's
     * lifecycle methods call.
     */
    protected class LifecycleHelper {

        private final Class<?> LOG_TAG = LifecycleHelper.class;

        /**
         * True when onCreate got a saved bundle, meaning the fragment manager is restoring
         * fragments. Subclasses check it so they do not add fragments twice.
         */
        private boolean stateRestored;
        private boolean receiverActive = false;

        private void restoreState(Bundle savedInstanceState) {
            stateRestored = savedInstanceState != null;
        }

        /**
         * Used both at creation and by the LOGIN_FAILED handler.
         */
        private boolean needsRecovery() {
            return !isFinishing() && requiresLogin() && !AccountManager2.getInstance().isLoggedIn();
        }

        private void recoverState() {
            if (needsRecovery()) {
                Logger.logInfoMessage(LOG_TAG, "user is offline, recover application state");
                BaseApplication.getNavigator().onAttach(BaseActivity.this);
            }
        }

        private void onActivityPause() {
            receiverActive = false;
            // Broadcasts sent while the activity is in the background are not received.
            broadcastReceiver.unregister(BaseActivity.this);
            if (isTrackable()) {
                // Records the class of the last trackable activity that paused.
                BaseApplication.getInstance().setActivityClass(BaseActivity.this.getClass());
            }
        }

        private void onActivityResume() {
            receiverActive = true;
            List<String> actions = getBroadcastActions();
            // getBroadcastActions must return a modifiable list, because LOGIN_FAILED is appended
            // to it; the default returns a new ArrayList on each call.
            actions.add("com.mimevan.common.event.LOGIN_FAILED");
            broadcastReceiver.register(BaseActivity.this, actions.toArray(new String[actions.size()]));
        }

        public boolean isReceiverActive() {
            return receiverActive;
        }

        public boolean isStateRestored() {
            return stateRestored;
        }

    }

    @NonNull
    public List<String> getBroadcastActions() {
        return new ArrayList<>();
    }

    /**
     * Subclasses override this to make showFragment target another view.
     */
    @IdRes
    public int getContainerId() {
        return fragmentContainerId;
    }

    public boolean isTrackable() {
        return true;
    }

    /**
     * Decides whether a logged-out user triggers recovery at creation and a login restart on
     * LOGIN_FAILED.
     */
    public abstract boolean requiresLogin();

    public void showLoadingError(boolean finishIfNeeded) {
        Toast.makeText(this, R.string.pm_loading_messages_failed, Toast.LENGTH_LONG).show();
        // The toast always shows; finish is skipped when not requested or when the activity is
        // already finishing.
        if (finishIfNeeded && !isFinishing()) {
            finish();
        }
    }

    public void clearBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            try {
                // Pops one entry at a time until the stack is empty. popBackStackImmediate throws
                // IllegalStateException after state was saved, which ends the loop with entries
                // left.
                while (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStackImmediate();
                }
            } catch (IllegalStateException ex) { }
        }
    }

    @Override
    public void onBackPressed() {
        // While paused the flag is false and back presses are dropped. An IllegalStateException
        // from the fragment manager is logged instead of propagating.
        if (lifecycleHelper.isReceiverActive()) {
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                Logger.reportErrorWithException(LOG_TAG, "exception on onBackPressed", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Application setup must finish before super.onCreate, which may restore fragments that
        // depend on it.
        if (!BaseApplication.getInstance().isInitialized()) {
            BaseApplication.getInstance().initializeAppInitializer();
        }
        super.onCreate(savedInstanceState);
        // recoverState runs before restoreState, so the navigator sees the activity before
        // stateRestored is set.
        lifecycleHelper.recoverState();
        lifecycleHelper.restoreState(savedInstanceState);
        SwrveManager.getTracker().onActivityCreated(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwrveManager.getTracker().onActivityDestroyed(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SwrveManager.getTracker().onActivityLowMemory(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The toolbar home button behaves like back.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The receiver is unregistered before super.onPause, and onResume registers it only after
        // super.onResume, so it is active strictly between the two.
        lifecycleHelper.onActivityPause();
        super.onPause();
        FacebookEventTracker.getInstance().trackDeactivateApp(this);
        SwrveManager.getTracker().onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.onActivityResume();
        FacebookEventTracker.getInstance().trackActivateApp(this);
        SwrveManager.getTracker().onActivityResumed(this);
    }

}

/*
 * Base for the app's activities that adds one broadcast receiver, fragment swapping and back-press
 * gating. The receiver is registered in onCreate and onResume through the overridable
 * registerActionReceiver, and unregistered in onPause. onNewIntent sends launch intents through
 * the same handler, so a destination update, a no-connection dialog or a credits dialog can arrive
 * either way. A destination update ends in navigateToDestination, which starts the main activity
 * with the dial fragment and its arguments. removeAndAdd is the one place here where fragments are
 * swapped in the container, and it tags each fragment by its runtime class name.
 */
package com.mimevan.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;

import com.mimevan.android.AppEventListener;
import com.mimevan.android.AppUtils;
import com.mimevan.android.HapticFeedback;
import com.mimevan.android.R;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.fragments.BaseDialFragment;
import com.mimevan.android.fragments.DialFragment;
import com.mimevan.android.fragments.NotEnoughCreditsDialogFragment;

import java.util.List;

public abstract class BaseActivity extends com.mimevan.android.common.activities.BaseActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Static, so the value is shared by every instance of this class and of its subclasses, not
     * kept per activity. CallActivity sets it false after an error or busy ending and true after a
     * normal one.
     */
    private static boolean restoringState;

    private final BaseBroadcastReceiver actionReceiver = new BaseBroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A finishing activity can still get a broadcast, so the receiver unregisters itself
            // instead of acting on an activity that is going away.
            if (isFinishing()) {
                Log.w(TAG, "Live receiver present in destroyed activity. Intent: " + intent);
                unregister(context);
            } else if ("com.mimevan.common.action.UPDATE_DESTINATION".equals(intent.getAction())) {
                restoreDestination(intent.getExtras());
            } else if ("com.mimevan.common.action.SHOW_NO_CONNECTION_DIALOG".equals(intent.getAction())) {
                showNoConnectionDialog();
            } else if ("com.mimevan.common.action.SHOW_NOT_ENOUGH_CREDITS_DIALOG".equals(intent.getAction())) {
                showNotEnoughCreditsDialog();
            }
        }
    };

    /**
     * Prefers a parcelled destination under "destination" and otherwise builds one from the
     * separate "fullname", "number" and "phoneType" extras. For example, extras holding only
     * number "123" give a destination with a null name and type, while a missing or empty number
     * ends the method with no navigation. extras must be non-null, since it is read first.
     */
    private void restoreDestination(Bundle extras) {
        ParcelableDestination destination = extras.getParcelable("destination");
        if (destination == null) {
            String fullname = extras.getString("fullname");
            String number = extras.getString("number");
            String phoneType = extras.getString("phoneType");
            if (TextUtils.isEmpty(number)) {
                return;
            }
            destination = new ParcelableDestination(number, fullname, phoneType);
        }
        navigateToDestination(destination);
    }

    protected void navigateToDestination(ParcelableDestination destination) {
        BaseDialFragment dialFragment = (BaseDialFragment) getSupportFragmentManager()
                .findFragmentByTag(DialFragment.class.getName());
        Bundle args = new Bundle();
        // The destination is copied with the copy constructor before it goes into the arguments,
        // and a null destination yields an empty arguments bundle.
        if (destination != null) {
            ParcelableDestination arguments = new ParcelableDestination(destination);
            args.putParcelable("destination", arguments);
        }
        // Navigation always starts the main activity with the show-fragment action and the dial
        // fragment's class name as its target, even when this is already the main activity.
        MainActivity_
                .builder(this)
                .action(AppEventListener.showFragmentAction)
                .fragment(DialFragment.class.getName())
                .arguments(args)
                .start();
    }

    public void removeAndAdd(@Nullable String forRemove, @Nullable Fragment forAdd) {
        removeAndAdd(forRemove, forAdd, true);
    }

    /**
     * Both parts are optional. A null or unmatched tag removes nothing and a null fragment adds
     * nothing, so one transaction can remove only, add only, or swap.
     */
    public void removeAndAdd(@Nullable String forRemove, @Nullable Fragment forAdd,
                              boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (forRemove != null) {
            Fragment remove = manager.findFragmentByTag(forRemove);
            if (remove != null) {
                transaction.remove(remove);
            }
        }
        if (forAdd != null) {
            // The tag is the runtime class name of the added instance, and later findFragmentByTag
            // lookups by class name depend on that. Adding a second fragment of the same class
            // gives two fragments with the same tag.
            String tag = forAdd.getClass().getName();
            transaction.add(fragmentContainerId, forAdd, tag);
            if (addToBackStack) {
                // The back-stack entry takes the same name and is made only when a fragment is
                // added.
                transaction.addToBackStack(tag);
            }
        }
        // commitAllowingStateLoss lets this run even after the activity state has been saved, at
        // the cost that the change may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    protected void registerActionReceiver() {
        actionReceiver.register(this,
                "com.mimevan.common.action.UPDATE_DESTINATION", "com.mimevan.common.action.SHOW_NO_CONNECTION_DIALOG",
                "com.mimevan.common.action.SHOW_NOT_ENOUGH_CREDITS_DIALOG");
    }

    public void setRestoringState(boolean performOnResume) {
        restoringState = performOnResume;
    }

    public boolean getRestoringState() {
        return restoringState;
    }

    public void showNotEnoughCreditsDialog() {
        NotEnoughCreditsDialogFragment icoDialogFragment = new NotEnoughCreditsDialogFragment();
        icoDialogFragment.show(getSupportFragmentManager(), NotEnoughCreditsDialogFragment.class.getSimpleName());
    }

    public void showNoConnectionDialog() {
        MaterialDialogWrapper
                .create(BaseActivity.this)
                .setContent(getString(R.string.no_connection))
                .setPositiveText(R.string.ok, "com.mimevan.common.action.CLOSE_DIALOG")
                .build()
                .show();
    }

    @Override
    public void onBackPressed() {
        HapticFeedback.performHaptic(getWindow().getDecorView());
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // With a null list the gate is skipped and the press goes straight to the default
        // handling.
        if (fragments != null) {
            // A resumed fragment that is not available consumes the back press
            for (Fragment fragment : fragments) {
                // Only resumed fragments are asked. A paused fragment that reports not available
                // does not block the press.
                if (fragment instanceof Availability && fragment.isResumed()) {
                    if (!((Availability) fragment).isAvailable()) {
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // This calls the overridable method, so a subclass override decides which receiver gets
        // registered here.
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        // Views are recycled and a collection is forced before super.onDestroy runs.
        AppUtils.recycleView(getWindow().getDecorView());
        AppUtils.forceGc();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent goes through the same dispatch as a broadcast, so an activity reused with
        // one of these actions reacts as if the action had been broadcast, finishing check
        // included.
        actionReceiver.onReceive(this, intent);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        // Unregistered before super.onPause, pairing with the registration in onResume, so
        // broadcasts are handled only while the activity is in front.
        actionReceiver.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Registration is redone after each pause, because onPause unregisters it.
        registerActionReceiver();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }
}

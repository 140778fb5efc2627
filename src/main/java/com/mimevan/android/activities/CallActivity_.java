/*
 * Hosts the call screen by subclassing CallActivity, filling its fields before the superclass
 * onCreate runs and routing most lifecycle and call-control hooks through timing log wrappers.
 * Setup reads the "destination" extra, restores a saved flag and obtains the PowerManager. The
 * flag is written back in onSaveInstanceState under the same key. The screen-showing and
 * permission-dialog hooks are posted to the UI thread through UiThreadExecutor.
 * CallActivityBuilder packs the destination into an Intent and starts the activity from whichever
 * fragment or context is set.
 */
package com.mimevan.android.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;
import com.mimevan.android.call.ParcelableDestination;

import java.util.Arrays;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements HasViews so the activity can be passed to OnViewChangedNotifier.notifyViewChanged
 * after its layout is set.
 */
@SuppressLint("Registered")
public final class CallActivity_
    extends CallActivity
    implements HasViews
{

    /**
     * Per-instance notifier that is installed as the global one only for the duration of
     * onCreate's setup, then fired by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Entry point for callers: returns a builder tied to the given context, to which the
     * destination is added before starting.
     */
    public static CallActivity_.CallActivityBuilder builder(Context context) {
        return new CallActivity_.CallActivityBuilder(context);
    }

    /**
     * Called from onCreate before super.onCreate, so powerManager, destination and callScreenShown
     * already hold their values when the superclass setup runs.
     */
    private void init_(Bundle savedInstanceState) {
        // "power" is the value of Context.POWER_SERVICE, so the cast to PowerManager holds.
        powerManager = (PowerManager) getSystemService("power");
        registerRecordAudioPermissionRequster();
        restoreState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        // The bundle is null on a fresh launch, and callScreenShown then keeps its field default.
        if (savedInstanceState!= null) {
            // The key must match the one written in onSaveInstanceState, or the flag silently
            // falls back to false after recreation.
            callScreenShown = savedInstanceState.getBoolean("mCallFragmentWasShown");
        }
    }

    private void registerRecordAudioPermissionRequster() {
        // getExtras returns null when the intent carries no extras, hence the check before any
        // lookup.
        Bundle intent_ = getIntent().getExtras();
        if (intent_!= null) {
            // Only a present key overwrites destination, so a later intent without it leaves the
            // previous destination in place.
            if (intent_.containsKey("destination")) {
                // The cast throws ClassCastException if the "destination" extra is a Parcelable of
                // another type.
                destination = ((ParcelableDestination) intent_.getParcelable("destination"));
            }
        }
    }

    /**
     * Each overload notifies after super has installed the views, so listeners see the inflated
     * hierarchy.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a replacement intent's destination reaches the field, with the
        // same only-if-present rule.
        registerRecordAudioPermissionRequster();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The tag check comes first so argument formatting and timing cost nothing when INFO is
        // off for "CallActivity"; the finally block logs the exit line even when super throws, and
        // the exception still propagates. Example: a start time of 1000 and an end time of 1042
        // log "duration in ms: 42".
        if (Log.isLoggable("CallActivity", Log.INFO)) {
            Log.i("CallActivity", String.format("Entering [void onRequestPermissionsResult(requestCode = %s, permissions = %s, grantResults = %s)]",
                    requestCode, Arrays.toString(permissions), Arrays.toString(grantResults)));
            long startTime_ = System.currentTimeMillis();
            try {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } finally {
                Log.i("CallActivity", String.format("Exiting [void onRequestPermissionsResult(int, String[], int[])], duration in ms: %d",
                        System.currentTimeMillis() - startTime_));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void setCallHold(boolean hold) {
        // Same wrapper around the hold toggle; the entry line records the hold value passed in.
        if (Log.isLoggable("CallActivity", Log.INFO)) {
            Log.i("CallActivity", String.format("Entering [void putOnHold(hold = %s)]", hold));
            long startTime_ = System.currentTimeMillis();
            try {
                super.setCallHold(hold);
            } finally {
                Log.i("CallActivity", String.format("Exiting [void putOnHold(boolean)], duration in ms: %d",
                        System.currentTimeMillis() - startTime_));
            }
        } else {
            super.setCallHold(hold);
        }
    }

    @Override
    protected void stopListeningCallState() {
        // Same timing wrapper, with no arguments to log.
        if (Log.isLoggable("CallActivity", Log.INFO)) {
            Log.i("CallActivity", "Entering [void unListenPhoneState()]");
            long startTime_ = System.currentTimeMillis();
            try {
                super.stopListeningCallState();
            } finally {
                Log.i("CallActivity", String.format("Exiting [void unListenPhoneState()], duration in ms: %d",
                        System.currentTimeMillis() - startTime_));
            }
        } else {
            super.stopListeningCallState();
        }
    }

    @Override
    protected void startListeningCallState() {
        // Same timing wrapper around the superclass registration.
        if (Log.isLoggable("CallActivity", Log.INFO)) {
            Log.i("CallActivity", "Entering [void listenPhoneState()]");
            long startTime_ = System.currentTimeMillis();
            try {
                super.startListeningCallState();
            } finally {
                Log.i("CallActivity", String.format("Exiting [void listenPhoneState()], duration in ms: %d",
                        System.currentTimeMillis() - startTime_));
            }
        } else {
            super.startListeningCallState();
        }
    }

    @Override
    protected void showCallScreen() {
        // The call is posted to the UI thread through UiThreadExecutor with no delay, so this hook
        // may be invoked from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (Log.isLoggable("CallActivity", Log.INFO)) {
                    Log.i("CallActivity", "Entering [void showCallFragment()]");
                    long startTime_ = System.currentTimeMillis();
                    try {
                        // The qualified super call reaches CallActivity's implementation; an
                        // unqualified call from the anonymous Runnable would resolve to this
                        // override and repost itself.
                        CallActivity_.super.showCallScreen();
                    } finally {
                        Log.i("CallActivity", String.format("Exiting [void showCallFragment()], duration in ms: %d",
                                System.currentTimeMillis() - startTime_));
                    }
                } else {
                    CallActivity_.super.showCallScreen();
                }
            }

        }
        , 0L);
    }

    @Override
    protected void showPermissionDeniedDialog() {
        // Posted to the UI thread like showCallScreen, since the dialog is a UI operation.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (Log.isLoggable("CallActivity", Log.INFO)) {
                    Log.i("CallActivity", "Entering [void recordAudioPermissionNotGranted()]");
                    long startTime_ = System.currentTimeMillis();
                    try {
                        // The qualified super call avoids re-entering this override from inside
                        // the Runnable.
                        CallActivity_.super.showPermissionDeniedDialog();
                    } finally {
                        Log.i("CallActivity", String.format("Exiting [void recordAudioPermissionNotGranted()], duration in ms: %d",
                                System.currentTimeMillis() - startTime_));
                    }
                } else {
                    CallActivity_.super.showPermissionDeniedDialog();
                }
            }

        }
        , 0L);
    }

    @Override
    public void removeAndAdd(@Nullable final String forRemove, @Nullable final Fragment forAdd) {
        // Logs under the "BaseActivity" tag rather than "CallActivity", so fragment swaps are
        // logged only when that tag is enabled.
        if (Log.isLoggable("BaseActivity", Log.INFO)) {
            Log.i("BaseActivity", String.format("Entering [void removeAndAdd(forRemove = %s, forAdd = %s)]", forRemove, forAdd));
            long startTime_ = System.currentTimeMillis();
            try {
                super.removeAndAdd(forRemove, forAdd);
            } finally {
                Log.i("BaseActivity", String.format("Exiting [void removeAndAdd(String, Fragment)], duration in ms: %d",
                        System.currentTimeMillis() - startTime_));
            }
        } else {
            super.removeAndAdd(forRemove, forAdd);
        }
    }

    @Override
    public void removeAndAdd(@Nullable final String forRemove, @Nullable final Fragment forAdd, final boolean addToBackStack) {
        // Three-argument variant; the entry line also records the addToBackStack flag.
        if (Log.isLoggable("BaseActivity", Log.INFO)) {
            Log.i("BaseActivity", String.format("Entering [void removeAndAdd(forRemove = %s, forAdd = %s, addToBackStack = %s)]",
                    forRemove, forAdd, addToBackStack));
            long startTime_ = System.currentTimeMillis();
            try {
                super.removeAndAdd(forRemove, forAdd, addToBackStack);
            } finally {
                Log.i("BaseActivity", String.format("Exiting [void removeAndAdd(String, Fragment, boolean)], duration in ms: %d",
                        System.currentTimeMillis() - startTime_));
            }
        } else {
            super.removeAndAdd(forRemove, forAdd, addToBackStack);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Super saves its own state first; the flag is then added under the key restoreState
        // reads.
        super.onSaveInstanceState(outState);
        outState.putBoolean("mCallFragmentWasShown", callScreenShown);
    }

    @Override
    protected void lockScreen() {
        // Timing wrapper around the superclass wake-lock acquisition.
        if (Log.isLoggable("CallActivity", Log.INFO)) {
            Log.i("CallActivity", "Entering [void lockScreen()]");
            long startTime_ = System.currentTimeMillis();
            try {
                super.lockScreen();
            } finally {
                Log.i("CallActivity", String.format("Exiting [void lockScreen()], duration in ms: %d",
                        System.currentTimeMillis() - startTime_));
            }
        } else {
            super.lockScreen();
        }
    }

    @Override
    public void releaseWakeLock() {
        // Public so code outside the activity can release the lock; it uses the same timing
        // wrapper.
        if (Log.isLoggable("CallActivity", Log.INFO)) {
            Log.i("CallActivity", "Entering [void unlockScreen()]");
            long startTime_ = System.currentTimeMillis();
            try {
                super.releaseWakeLock();
            } finally {
                Log.i("CallActivity", String.format("Exiting [void unlockScreen()], duration in ms: %d",
                        System.currentTimeMillis() - startTime_));
            }
        } else {
            super.releaseWakeLock();
        }
    }

    @Override
    protected void closeCallError() {
        // Same timing wrapper around the error-dismiss handler.
        if (Log.isLoggable("CallActivity", Log.INFO)) {
            Log.i("CallActivity", "Entering [void onCallErrorClosed()]");
            long startTime_ = System.currentTimeMillis();
            try {
                super.closeCallError();
            } finally {
                Log.i("CallActivity", String.format("Exiting [void onCallErrorClosed()], duration in ms: %d",
                        System.currentTimeMillis() - startTime_));
            }
        } else {
            super.closeCallError();
        }
    }

    @Override
    protected void closeCallSummary() {
        // Same timing wrapper around the summary-dismiss handler.
        if (Log.isLoggable("CallActivity", Log.INFO)) {
            Log.i("CallActivity", "Entering [void onCallSummaryClosed()]");
            long startTime_ = System.currentTimeMillis();
            try {
                super.closeCallSummary();
            } finally {
                Log.i("CallActivity", String.format("Exiting [void onCallSummaryClosed()], duration in ms: %d",
                        System.currentTimeMillis() - startTime_));
            }
        } else {
            super.closeCallSummary();
        }
    }

    @Override
    protected void onDestroy() {
        // The logged duration covers the whole superclass teardown.
        if (Log.isLoggable("CallActivity", Log.INFO)) {
            Log.i("CallActivity", "Entering [void onDestroy()]");
            long startTime_ = System.currentTimeMillis();
            try {
                super.onDestroy();
            } finally {
                Log.i("CallActivity", String.format("Exiting [void onDestroy()], duration in ms: %d",
                        System.currentTimeMillis() - startTime_));
            }
        } else {
            super.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        // Same timing wrapper around the superclass pause handling.
        if (Log.isLoggable("CallActivity", Log.INFO)) {
            Log.i("CallActivity", "Entering [void onPause()]");
            long startTime_ = System.currentTimeMillis();
            try {
                super.onPause();
            } finally {
                Log.i("CallActivity", String.format("Exiting [void onPause()], duration in ms: %d",
                        System.currentTimeMillis() - startTime_));
            }
        } else {
            super.onPause();
        }
    }

    @Override
    protected void onResume() {
        // Same timing wrapper around the superclass resume handling.
        if (Log.isLoggable("CallActivity", Log.INFO)) {
            Log.i("CallActivity", "Entering [void onResume()]");
            long startTime_ = System.currentTimeMillis();
            try {
                super.onResume();
            } finally {
                Log.i("CallActivity", String.format("Exiting [void onResume()], duration in ms: %d",
                        System.currentTimeMillis() - startTime_));
            }
        } else {
            super.onResume();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so any OnViewChangedListener registered during init_
        // or super.onCreate attaches here, not to another activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before setContentView, so the notification fired there
        // reaches only this instance's listeners.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after init_ and the superclass setup, and fires
        // onViewChangedNotifier_ through the overridden setContentView.
        setContentView(R.layout.activity_fragment_container);
    }

    /**
     * Builds the launch Intent for CallActivity_ and chooses how to start it.
     */
    public static class CallActivityBuilder
        extends ActivityIntentBuilder<CallActivity_.CallActivityBuilder>
    {

        /**
         * In the shown code neither fragment field is assigned, so a start through this builder
         * takes the context branches.
         */
        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public CallActivityBuilder(Context context) {
            super(context, CallActivity_.class);
        }

        public CallActivity_.CallActivityBuilder destination(ParcelableDestination destination) {
            // Stored under "destination", the key registerRecordAudioPermissionRequster reads
            // back.
            return super.extra("destination", destination);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority order: support fragment, then platform fragment, then an Activity context,
            // then any other context. The fragment routes deliver the result to that fragment's
            // onActivityResult.
            if (fragmentSupport_!= null) {
                // This route passes no launch options, so lastOptions is dropped here.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The options overload exists only from JELLY_BEAN onward, so older devices
                    // start without options.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat handles the options bundle across API levels for an
                        // Activity caller.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // A non-Activity context cannot receive a result, so requestCode is
                            // ignored and a plain start is made.
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned so the caller can chain follow-up calls against the same context.
            return new PostActivityStarter(context);
        }
    }

}

/*
 * Extends CallHandlerActivity with intent-extra loading, saving of the current drawer screen, view
 * binding and INFO-level call timing. onCreate makes viewInjector the current notifier and runs
 * init, which creates ReferrerPreferences, registers this activity as a view listener, reads
 * extras and restores the saved drawer screen; it then calls super.onCreate and restores the
 * previous notifier. Each of the three setContentView overrides notifies viewInjector, which calls
 * onViewChanged to rebind drawerLayout. Lifecycle and CallHandlerActivity hooks such as onResume
 * and broadcastCall log entry, exit and elapsed milliseconds around the superclass call, and
 * onLoginReceived is also deferred to the UI thread. MainActivityBuilder writes the extras that
 * readIntentExtras reads back.
 */
package com.mimevan.android.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.call.ReferrerPreferences;
import com.mimevan.android.common.model.PromotionInfo;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Suppresses Android lint's check that an activity class is declared in the manifest.
 */
@SuppressLint("Registered")
public final class MainActivity_ extends CallHandlerActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Holds the listeners registered while it is the current notifier during onCreate, including
     * this activity via init; the setContentView overrides fire it so onViewChanged runs after
     * each content change.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * The builder's methods store extras under the same keys that readIntentExtras reads, so
     * renaming a key on one side breaks the other.
     */
    public static MainActivityBuilder builder( Context context ) {
        // Returns a fresh builder on each call; nothing is shared between builders.
        return new MainActivityBuilder( context );
    }

    /**
     * Runs before super.onCreate, so referrerPreferences, the extras fields and
     * currentDrawerScreen already hold their values when the superclass onCreate runs.
     * registerOnViewChangedListener adds this activity to whichever notifier is current, which
     * here is viewInjector because onCreate swapped it in first.
     */
    private void init( Bundle savedInstanceState ) {
        referrerPreferences = new ReferrerPreferences( this );
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener( this );
        readIntentExtras();
        restoreDrawerScreen( savedInstanceState );
    }

    private void restoreDrawerScreen( Bundle savedInstanceState ) {
        // On a first launch the bundle is null and currentDrawerScreen keeps its initial value;
        // after recreation it gets what onSaveInstanceState stored.
        if ( savedInstanceState != null ) {
            // The key must match the one written in onSaveInstanceState, otherwise getParcelable
            // returns null and the drawer screen is lost when the activity is recreated.
            currentDrawerScreen = savedInstanceState.getParcelable( "mCurrentDrawerScreen" );
        }
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // An intent with no extras leaves every field unchanged.
        if ( extras == null ) {
            return;
        }
        // Each field is assigned only when its key is present, so values from an earlier intent
        // survive when setIntent supplies one without that key: a first intent with number "123"
        // followed by one carrying only action keeps number as "123". A key that is present but
        // holds null does overwrite the field with null.
        if ( extras.containsKey( "action" ) ) {
            action = extras.getString( "action" );
        }
        if ( extras.containsKey( "fragmentFullname" ) ) {
            fragmentFullname = extras.getString( "fragmentFullname" );
        }
        if ( extras.containsKey( "args" ) ) {
            // The "args" key fills fragmentArgs; getBundle returns null if the value stored under
            // it is not a Bundle.
            fragmentArgs = extras.getBundle( "args" );
        }
        if ( extras.containsKey( "number" ) ) {
            number = extras.getString( "number" );
        }
    }

    @Override
    protected void registerLiveReceiver() {
        // Timing wrapper used by the hooks below: when INFO is loggable for the "MainActivity"
        // tag, it logs an entry line, calls the superclass and logs the elapsed time in finally,
        // so the exit line appears even if the call throws, and the exception still propagates.
        // Started at 1000 ms and returning at 1042 ms, it logs "duration in ms: 42". Otherwise
        // only the superclass call runs.
        if ( Log.isLoggable( "MainActivity", Log.INFO ) ) {
            Log.i( "MainActivity", "Entering [void registerReceiver()]" );
            long startTime = System.currentTimeMillis();
            try {
                super.registerLiveReceiver();
            } finally {
                Log.i( "MainActivity" , String.format( "Exiting [void registerReceiver()], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
            }
        } else {
            super.registerLiveReceiver();
        }
    }

    @Override
    protected void onReferralFailed( int code, String errorDescription ) {
        if ( Log.isLoggable( "MainActivity", Log.INFO ) ) {
            // Integer.valueOf boxes code for the varargs array; both arguments appear in the entry
            // line, and a null description is printed as "null".
            Log.i( "MainActivity", String.format( "Entering [void onReferralFailed(code = %s, errorDescription = %s)]", new Object[] { Integer.valueOf( code ), errorDescription } ) );
            long startTime = System.currentTimeMillis();
            try {
                super.onReferralFailed( code, errorDescription );
            } finally {
                Log.i( "MainActivity" , String.format( "Exiting [void onReferralFailed(int, String)], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
            }
        } else {
            super.onReferralFailed( code, errorDescription );
        }
    }

    @Override
    protected void onLoginReceived( final PromotionInfo promotionInfo ) {
        // Runs the superclass handler on the UI thread after a 500 ms delay
        UiThreadExecutor.runTask("", new Runnable() {

            // The anonymous Runnable captures promotionInfo, which is why the parameter is final;
            // this method returns before the superclass handler has run, so callers cannot rely on
            // its effects when it returns.
            @Override
            public void run() {
                // The loggable check and the timing happen when the task runs after the delay, so
                // the logged duration excludes the 500 ms wait.
                if ( Log.isLoggable( "MainActivity", Log.INFO ) ) {
                    Log.i( "MainActivity", String.format( "Entering [void onReferralLoaded(result = %s)]", new Object[] { promotionInfo } ) );
                    long startTime = System.currentTimeMillis();
                    try {
                        // MainActivity_.super names the CallHandlerActivity implementation from
                        // inside the anonymous class; a bare super here would refer to the
                        // anonymous class's own superclass, Object.
                        MainActivity_.super.onLoginReceived( promotionInfo );
                    } finally {
                        Log.i( "MainActivity" , String.format( "Exiting [void onReferralLoaded(PromotionEx)], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
                    }
                } else {
                    MainActivity_.super.onLoginReceived( promotionInfo );
                }
            }

        }, 500L);
    }

    @Override
    protected void loadPromotions(@NonNull String ref) {
        // ref is passed through unchanged and is also printed in the entry line.
        if ( Log.isLoggable( "MainActivity", Log.INFO ) ) {
            Log.i( "MainActivity", String.format( "Entering [void requestReferral(ref = %s)]", new Object[] { ref } ) );
            long startTime = System.currentTimeMillis();
            try {
                super.loadPromotions( ref );
            } finally {
                Log.i( "MainActivity" , String.format( "Exiting [void requestReferral(String)], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
            }
        } else {
            super.loadPromotions( ref );
        }
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Called by viewInjector after each setContentView and rebinds drawerLayout to the new
        // content. findViewById returns null when the layout has no drawer_layout id, which leaves
        // drawerLayout null.
        drawerLayout = ((DrawerLayout)finder.findViewById(R.id.drawer_layout));
    }

    @Override
    public void onFragmentsReady() {
        // The only public wrapped hook in this class; it uses the same timing wrapper as
        // registerLiveReceiver.
        if ( Log.isLoggable( "MainActivity", Log.INFO ) ) {
            Log.i( "MainActivity", "Entering [void onLogined()]" );
            long startTime = System.currentTimeMillis();
            try {
                super.onFragmentsReady();
            } finally {
                Log.i( "MainActivity" , String.format( "Exiting [void onLogined()], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
            }
        } else {
            super.onFragmentsReady();
        }
    }

    @Override
    protected void broadcastCall( ParcelableDestination destination ) {
        if ( Log.isLoggable( "MainActivity", Log.INFO ) ) {
            // destination is formatted with %s, so its toString output goes into the entry line.
            Log.i( "MainActivity", String.format( "Entering [void call(destination = %s)]", new Object[] { destination } ) );
            long startTime = System.currentTimeMillis();
            try {
                super.broadcastCall( destination );
            } finally {
                Log.i( "MainActivity" , String.format( "Exiting [void call(DestinationEx)], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
            }
        } else {
            super.broadcastCall( destination );
        }
    }

    @Override
    protected void restorePendingPromotion() {
        if ( Log.isLoggable( "MainActivity", Log.INFO ) ) {
            // Same wrapper with nothing to log but the method name.
            Log.i( "MainActivity", "Entering [void checkReferral()]" );
            long startTime = System.currentTimeMillis();
            try {
                super.restorePendingPromotion();
            } finally {
                Log.i( "MainActivity" , String.format( "Exiting [void checkReferral()], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
            }
        } else {
            super.restorePendingPromotion();
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // Swap in this activity's notifier while the superclass initializes, then restore the previous one
        org.androidannotations.api.view.OnViewChangedNotifier originalViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier( viewInjector );
        // init runs while viewInjector is current, so this activity's registration lands in
        // viewInjector; if super.onCreate sets the content view, onViewChanged already binds
        // drawerLayout before it returns.
        init( savedInstanceState );

        super.onCreate( savedInstanceState );

        // Restoring the previous notifier stops registrations made later by other objects from
        // landing in this activity's notifier.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier( originalViewInjector );
    }

    @Override
    protected void onNewIntent( Intent intent ) {
        // This override does not re-read extras itself; the fields change only when setIntent is
        // called with the new intent.
        if ( Log.isLoggable( "MainActivity", Log.INFO ) ) {
            Log.i( "MainActivity", String.format( "Entering [void onNewIntent(intent = %s)]", new Object[] { intent } ) );
            long startTime = System.currentTimeMillis();
            try {
                super.onNewIntent( intent );
            } finally {
                Log.i( "MainActivity" , String.format( "Exiting [void onNewIntent(Intent)], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
            }
        } else {
            super.onNewIntent( intent );
        }
    }

    @Override
    protected void onPause() {
        if ( Log.isLoggable( "MainActivity", Log.INFO ) ) {
            Log.i( "MainActivity", "Entering [void onPause()]" );
            long startTime = System.currentTimeMillis();
            try {
                super.onPause();
            } finally {
                Log.i( "MainActivity" , String.format( "Exiting [void onPause()], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
            }
        } else {
            super.onPause();
        }
    }

    @Override
    protected void onResume() {
        if ( Log.isLoggable( "MainActivity", Log.INFO ) ) {
            Log.i( "MainActivity", "Entering [void onResume()]" );
            long startTime = System.currentTimeMillis();
            try {
                super.onResume();
            } finally {
                Log.i( "MainActivity" , String.format("Exiting [void onResume()], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
            }
        } else {
            super.onResume();
        }
    }

    @Override
    protected void onResumeFragments() {
        // onResumeFragments, like onStart, onResume, onPause and onStop, uses the same wrapper and
        // logs under its own method name.
        if ( Log.isLoggable( "MainActivity", Log.INFO ) ) {
            Log.i( "MainActivity", "Entering [void onResumeFragments()]" );
            long startTime = System.currentTimeMillis();
            try {
                super.onResumeFragments();
            } finally {
                Log.i( "MainActivity" , String.format( "Exiting [void onResumeFragments()], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
            }
        } else {
            super.onResumeFragments();
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        // super runs first so the framework saves its own state; the drawer screen is added
        // afterwards under the key restoreDrawerScreen reads. A null currentDrawerScreen is stored
        // as null and restored as null.
        super.onSaveInstanceState( outState );
        outState.putParcelable( "mCurrentDrawerScreen", currentDrawerScreen );
    }

    @Override
    protected void onStart() {
        if ( Log.isLoggable( "MainActivity", Log.INFO ) ) {
            Log.i( "MainActivity", "Entering [void onStart()]" );
            long startTime = System.currentTimeMillis();
            try {
                super.onStart();
            } finally {
                Log.i( "MainActivity" , String.format( "Exiting [void onStart()], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
            }
        } else {
            super.onStart();
        }
    }

    @Override
    protected void onStop() {
        if ( Log.isLoggable( "MainActivity", Log.INFO ) ) {
            Log.i( "MainActivity", "Entering [void onStop()]" );
            long startTime = System.currentTimeMillis();
            try {
                super.onStop();
            } finally {
                Log.i( "MainActivity" , String.format( "Exiting [void onStop()], duration in ms: %d", new Object[] { Long.valueOf( System.currentTimeMillis() - startTime )} ) );
            }
        } else {
            super.onStop();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the superclass call lets onViewChanged find views in the new content;
        // the other two overloads do the same, so drawerLayout is rebound whichever one is used.
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are re-read after the new intent is in place, so getIntent() inside
        // readIntentExtras returns newIntent; fields whose keys it lacks keep their earlier
        // values.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Builder for starting this activity. Each method stores one extra under a key that
     * readIntentExtras reads.
     */
    public static class MainActivityBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<MainActivityBuilder>
    {

        /**
         * Read only by startForResult, where a support fragment takes precedence over a framework
         * fragment and both take precedence over the context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public MainActivityBuilder(Context context) {
            // The intent targets MainActivity_, so its onCreate and readIntentExtras handle the
            // extras set below.
            super(context, com.mimevan.android.activities.MainActivity_.class);
        }

        public MainActivityBuilder arguments( Bundle value ) {
            // Stored under "args", which readIntentExtras puts into fragmentArgs.
            return super.extra("args", value);
        }

        public MainActivityBuilder withAction( String value ) {
            // Stored under "action", which is read back into the action field.
            return super.extra("action", value);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // With no fragment set and an Activity context, the request falls through to
            // ActivityCompat, and the result comes back to that activity with requestCode.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else
            if (fragment != null) {
                // The overload taking an options Bundle exists from API 16 (JELLY_BEAN); on
                // earlier versions lastOptions is dropped.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                context.startActivity(intent, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public MainActivityBuilder fragment( String value ) {
            // Stored under "fragmentFullname", which is read into the fragmentFullname field.
            return super.extra("fragmentFullname", value);
        }

        public MainActivityBuilder number( String value ) {
            // Stored under "number", which is read into the number field.
            return super.extra("number", value);
        }

    }

}

/*
 * Subclass of DebugTestActivity that fills its referrer-preferences field, wires view-change
 * notifications and hosts the fragment-container layout. onCreate sets the field before
 * super.onCreate and installs this activity's notifier only for the span of super.onCreate, then
 * loads the layout. Each setContentView variant then notifies the registered listeners, so
 * view-dependent setup runs once the views exist. Both removeAndAdd overloads add optional timing
 * logs around the base behaviour.
 */
package com.mimevan.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.mimevan.android.R;
import com.mimevan.android.call.ReferrerPreferences;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class TestActivity_
    extends DebugTestActivity
    implements HasViews
{

    private final OnViewChangedNotifier injectionHelper = (new OnViewChangedNotifier());

    private void initFields(Bundle bundle) {
        // Runs before super.onCreate so the field is already set while the superclass's onCreate
        // runs.
        referrerPreferences = new ReferrerPreferences(this);
    }

    @Override
    public void removeAndAdd(
            @android.support.annotation.Nullable
            String forRemove, 
            @android.support.annotation.Nullable
            Fragment forAdd) {
        // Logging happens only when INFO is loggable for the "BaseActivity" tag. Otherwise the
        // call goes straight through with no formatting or timing.
        if (android.util.Log.isLoggable("BaseActivity", Log.INFO)) {
            String msg = String.format("Entering [void removeAndAdd(forRemove = %s, forAdd = %s)]", forRemove, forAdd);
            Log.i("BaseActivity", msg);
            long start = System.currentTimeMillis();
            // The finally block writes the exit line with the elapsed milliseconds even when the
            // base call throws.
            try {
                super.removeAndAdd(forRemove, forAdd);
            } finally {
                String msg1 = String.format("Exiting [void removeAndAdd(String, Fragment)], duration in ms: %d", (System.currentTimeMillis() - start));
                android.util.Log.i("BaseActivity", msg1);
            }
        } else {
            super.removeAndAdd(forRemove, forAdd);
        }
    }

    @Override
    public void removeAndAdd(
            @android.support.annotation.Nullable
            String forRemove, 
            @android.support.annotation.Nullable
            Fragment forAdd, boolean addToBackStack) {
        if (android.util.Log.isLoggable("BaseActivity", Log.INFO)) {
            String msg = String.format("Entering [void removeAndAdd(forRemove = %s, forAdd = %s, addToBackStack = %s)]", forRemove, forAdd, addToBackStack);
            Log.i("BaseActivity", msg);
            long start = System.currentTimeMillis();
            try {
                super.removeAndAdd(forRemove, forAdd, addToBackStack);
            } finally {
                String msg1 = String.format("Exiting [void removeAndAdd(String, Fragment, boolean)], duration in ms: %d", (System.currentTimeMillis() - start));
                android.util.Log.i("BaseActivity", msg1);
            }
        } else {
            super.removeAndAdd(forRemove, forAdd, addToBackStack);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced, and that one is put back right after
        // super.onCreate. Objects created later therefore do not register with this activity's
        // notifier.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The layout is set after the notifier is restored, and the overridden setContentView
        // still notifies through this activity's own notifier.
        this.setContentView(R.layout.activity_fragment_container);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

}

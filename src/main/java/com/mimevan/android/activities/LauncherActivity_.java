/*
 * Subclasses DialIntentActivity, installing its own view-change notifier during onCreate and
 * adding a notify call to each setContentView overload. Both removeAndAdd overloads are routed
 * through entry and exit logging with timing under the "BaseActivity" tag. No extras are read and
 * no layout is set here, so the superclass supplies any layout.
 */
package com.mimevan.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class LauncherActivity_
    extends DialIntentActivity
    implements HasViews
{

    /**
     * Notified by every setContentView overload; in the shown code no listener is registered on
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    // Nothing to inject for this activity.
    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after super so any listeners would see the newly set views.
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
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets super.onCreate even though init_ is empty, so a listener
        // registered during superclass setup attaches to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void removeAndAdd(@Nullable final String forRemove, @Nullable final Fragment forAdd) {
        // Logging and timing happen only when INFO is loggable for "BaseActivity"; the finally
        // block writes the exit line even if the swap throws.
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
        // Three-argument variant; the entry line also records addToBackStack.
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

}

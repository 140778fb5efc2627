/*
 * Turns activity pause and resume events into app-level foreground and background changes; the
 * other lifecycle callbacks do nothing. A resume that follows a background state resumes Phone and
 * calls the navigator's onForeground. A pause schedules a check 800 ms later. If no activity has
 * resumed by then, it pauses Phone and calls onBackground. All three fields are shared between the
 * two callbacks and the delayed task.
 */
package com.mimevan.android.common.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.mimevan.api.phone.Phone;

@TargetApi(14)
class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static final Class<?> logTag = ForegroundTracker.class;
    // Delays the background check so that switching between activities is not seen as leaving the app
    private final Handler handler = new Handler();
    private Runnable backgroundTask;
    /**
     * Starts false, so the first resumed activity counts as going to the foreground.
     */
    private boolean inForeground = false;
    private boolean paused = true;

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if (backgroundTask != null) {
            handler.removeCallbacks(backgroundTask);
        }
        // Example: A pauses at 0 ms and B resumes at 300 ms; the resume removes the task and
        // clears paused, so nothing happens. If no resume comes before 800 ms, the task finds
        // inForeground and paused both true and moves the app to the background.
        handler.postDelayed(backgroundTask = new Runnable() {
            @Override
            public void run() {
                if (inForeground && paused) {
                    Logger.logInfoMessage(logTag, "went background");
                    inForeground = false;
                    Phone.instance().pause();
                    BaseApplication.getNavigator().onBackground();

                } else {
                    Logger.logInfoMessage(logTag, "still foreground");
                }
            }
        }, 800);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Read before the flags change, because inForeground is set true just below.
        boolean wasBackground = !inForeground;

        paused = false;
        inForeground = true;

        // Cancels the pending background check from the last pause.
        if (backgroundTask != null) {
            handler.removeCallbacks(backgroundTask);
        }
        if (wasBackground) {
            Logger.logInfoMessage(logTag, "went foreground");
            Phone.instance().resume();
            BaseApplication.getNavigator().onForeground();

        } else {
            Logger.logInfoMessage(logTag, "still foreground");
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}

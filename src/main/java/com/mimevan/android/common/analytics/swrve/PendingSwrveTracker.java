/*
 * Holds work that waits for a real Swrve tracker: a queue of event paths, plus one pending user id
 * and one pending intent. The event queue is guarded by a lock shared with SwrveManager and
 * replayed by flushPendingEvents. The user id and intent are guarded by a separate stateLock and
 * handed back by dispatchPending after a delay. Each new pending user id or intent overwrites the
 * previous one.
 */
package com.mimevan.android.common.analytics.swrve;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.mimevan.android.common.application.Logger;

import java.util.ArrayList;
import java.util.List;

final class PendingSwrveTracker extends SwrveTrackerBase {

    private static final Class<?> TAG = PendingSwrveTracker.class;
    private final Object stateLock = new Object();
    /**
     * This is the same monitor SwrveManager uses, so a flush waits until any initialize or reset
     * holding it has finished.
     */
    private final Object queueLock;

    private List<String[]> pendingEvents = new ArrayList<>();

    private String pendingUserId;

    private Intent pendingIntent;

    PendingSwrveTracker(@NonNull Object lock) {
        queueLock = lock;
    }

    @Override
    public void flushPendingEvents() {
        synchronized (queueLock) {
            SwrveTracker tracker = SwrveManager.getTracker();

            // Replays only when a SwrveEventTracker is installed. Otherwise the queue is kept
            // intact and an error is reported.
            if (tracker instanceof SwrveEventTracker) {
                for (String[] path : pendingEvents) {
                    tracker.trackEvent(path);
                }

                // Cleared after the replay, so each queued event is sent once.
                pendingEvents.clear();
            } else {
                Logger.reportError(TAG, "Trying to send queued events when UserSwrve is a stub");
            }
        }
    }

    @Override
    public void setPendingIntent(Intent intent) {
        synchronized (stateLock) {
            pendingIntent = intent;
        }
    }

    @Override
    public void setPendingUserId(@NonNull String swrveId) {
        synchronized (stateLock) {
            pendingUserId = swrveId;
        }
    }

    @Override
    public void queueEvent(@NonNull String... path) {
        synchronized (queueLock) {
            pendingEvents.add(path);
        }
    }

    @Override
    public void dispatchPending() {
        synchronized (stateLock) {

            // The values are copied into finals so the delayed run uses what is pending now. The
            // fields are cleared straight away, so a second call before new values arrive
            // schedules nothing.
            if (pendingUserId != null || pendingIntent != null) {
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one. The Runnable then runs on that thread 250 ms later.
                final String userId = pendingUserId;
                final Intent intent = pendingIntent;

                // run the pending actions after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (userId != null) {
                            // The user id is applied before the intent is passed to whichever
                            // tracker is current when the Runnable runs.
                            SwrveManager.getInstance().setUserId(userId);
                        }

                        if (intent != null) {
                            SwrveManager.getTracker().setPendingIntent(intent);
                        }
                    }
                }, 250L);

                // clear pending state values
                pendingUserId = null;
                pendingIntent = null;
            }
        }
    }
}

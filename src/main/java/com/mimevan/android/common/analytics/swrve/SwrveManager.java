/*
 * Holds the process-wide SwrveManager, its current SwrveTracker, and a shared PendingSwrveTracker
 * for work queued before a real tracker exists. initialize swaps in the result of createTracker
 * and replays queued events, and reset swaps back to the result of createNullTracker. The default
 * instance always uses NullSwrveTracker.create(false) and ignores setUserId.
 */
package com.mimevan.android.common.analytics.swrve;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mimevan.android.common.application.Logger;

public abstract class SwrveManager<T extends SwrveTracker> {

    private static final Class<?> TAG = SwrveManager.class;

    /**
     * Shared with the pending tracker, so tracker swaps and event flushes do not interleave.
     */
    private static final Object lock = new Object();

    /**
     * Static fields initialize in textual order. lock exists before this instance is built, but
     * pendingTracker is assigned only after it, so construction must not touch pendingTracker.
     */
    protected static SwrveManager instance = createInstance();

    private static SwrveTrackerBase pendingTracker = new PendingSwrveTracker(lock);

    /**
     * Set during construction by calling the subclass's createNullTracker, before the subclass's
     * own constructor body runs.
     */
    protected T tracker = createNullTracker();

    protected SwrveManager() {
    }

    protected abstract T createTracker();

    protected abstract T createNullTracker();

    public static boolean isEnabled() {
        return false;
    }

    public static SwrveTracker getTracker() {
        return instance.tracker;
    }

    public static SwrveManager getInstance() {
        return instance;
    }

    public abstract void setUserId(@NonNull String userId);

    public static SwrveTrackerBase getPendingTracker() {
        return pendingTracker;
    }

    private static SwrveManager createInstance() {
        return new SwrveManager() {
            @Override
            protected SwrveTracker createTracker() {
                return createNullTracker();
            }

            @Override
            protected SwrveTracker createNullTracker() {
                return NullSwrveTracker.create(false);
            }

            @Override
            public void setUserId(@NonNull String userId) {
                // do nothing
            }
        };
    }

    public void initialize(@NonNull final String userId, @NonNull Activity activity) {
        synchronized (lock) {
            if (isEnabled()) {
                // An empty user id is reported, but initialization still goes ahead.
                if (TextUtils.isEmpty(userId)) {
                    Logger.reportError(TAG, "Could not initialize Swrve with empty login");
                }
                try {
                    tracker = createTracker();

                    // The flush thread needs lock, which this thread holds. Queued events are
                    // therefore replayed only after getTracker().initialize() returns and the
                    // synchronized block exits.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            pendingTracker.flushPendingEvents();
                        }
                    }).start();

                    getTracker().initialize();
                } catch (Exception e) {
                    Logger.reportErrorWithException(TAG, "Could not initialize Swrve", e);
                }
            }
        }
    }

    public void reset() {
        synchronized (lock) {
            // Only a SwrveEventTracker is replaced; a null tracker is left in place.
            if (tracker instanceof SwrveEventTracker) {
                tracker = createNullTracker();
            }
        }
    }
}

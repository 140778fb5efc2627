/*
 * Base with empty methods for pending work. PendingSwrveTracker overrides every one, and
 * SwrveManager.getPendingTracker exposes it through this type.
 */
package com.mimevan.android.common.analytics.swrve;

import android.content.Intent;
import android.support.annotation.NonNull;

public abstract class SwrveTrackerBase {

    public void flushPendingEvents() {
    }

    public void setPendingIntent(Intent intent) {
    }

    public void setPendingUserId(@NonNull String swrveId) {
    }

    public void queueEvent(@NonNull String... path) {
    }

    public void dispatchPending() {
    }
}

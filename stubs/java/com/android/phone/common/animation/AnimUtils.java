// Stand-in for AOSP phone-common's animation helpers (com.android.phone.common.animation): the easing curves the dialer slides with.
package com.android.phone.common.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class AnimUtils {
    /** For views coming in: fast start, gentle stop. */
    public static final Interpolator EASE_IN = new PathInterpolator(0.0f, 0.0f, 0.2f, 1.0f);
    /** For views going out: gentle start, fast finish. */
    public static final Interpolator EASE_OUT = new PathInterpolator(0.4f, 0.0f, 1.0f, 1.0f);

    private AnimUtils() {
    }
}

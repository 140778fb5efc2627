// Stand-in for the recipient chips library (com.android.ex.chipsmodified, a fork of AOSP chips): tells whether this platform can show chips.
package com.android.ex.chipsmodified;

import android.os.Build;

public final class ChipsUtil {
    private ChipsUtil() {
    }

    /** Chips need the text and popup APIs of Ice Cream Sandwich or later. */
    public static boolean supportsChipsUi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}

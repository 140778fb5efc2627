/*
 * Talk-time helpers: billable minutes from milliseconds, and localized strings for minutes and for
 * time left.
 */
package com.mimevan.android;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableString;

import com.mimevan.android.common.broadcast.DateUtils;
import com.mimevan.android.common.model.StoreItem;

public final class TalkTime extends DateUtils {
    /**
     * Nonzero durations become whole minutes plus one: 59,999 ms gives 1, 60,000 gives 2 and
     * 90,000 gives 2. Zero gives 0.
     */
    public static long toBillableMinutes(long ms) {
        return ms != 0 ? ms / 60000L + 1 : 0;
    }

    public static String formatMinutes(int minutes, boolean withSuffix) {
        Resources resources = MimevanApplication.getApp().getResources();
        String mins = resources.getQuantityString(R.plurals.numberOfMinutes,
                minutes == -1 ? 10 : minutes, StoreItem.formatMinutes(minutes));
        String left = resources.getString(R.string.left);
        return withSuffix ? String.format("%s %s", mins, left) : mins;
    }

    public static CharSequence formatTimeLeft(long timeLeftMs) {
        Context ctx = MimevanApplication.getAppContext();
        // Returns empty text when no application context is available.
        return ctx == null
                ? new SpannableString("")
                : Html.fromHtml(ctx.getString(R.string.format_left_to_talk,
                        formatDuration(timeLeftMs)));
    }
}

/*
 * Date helpers that turn two instants into day counts, a timestamp in epoch milliseconds into a
 * relative label, and a span in milliseconds into hours, minutes and seconds text. Label and
 * duration patterns come from string resources. formatDuration reads the application context
 * itself, so it returns empty text while that context is null.
 */
package com.mimevan.android.common.broadcast;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.mimevan.android.common.application.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {

    /**
     * Truncates toward zero: 36 hours apart gives 1, and minus 36 hours gives -1.
     */
    public static int daysBetween(final Date endDate, final Date startDate) {
        return (int) ((endDate.getTime() - startDate.getTime()) / 1000 / 60 / 60 / 24);
    }

    // Whole days from now until the given date, never negative
    public static long daysSince(Date date) {
        final Date currentDate = new Date();
        // Rounds up, so a date one hour ahead already counts as 1 day.
        final long daysBetween = ceilDaysBetween(date, currentDate);
        return daysBetween >= 0 ? daysBetween : 0;
    }

    public static CharSequence formatRelative(Context context, long timeActualInMillis,
                                              long nowActualInMillis) {
        final Calendar timeActual = new GregorianCalendar();
        timeActual.setTimeInMillis(timeActualInMillis);
        final Date time = timeActual.getTime();
        final Calendar now = new GregorianCalendar();
        now.setTimeInMillis(nowActualInMillis);

        String timeString;
        // A negative difference also passes, so any time after now is shown as just now too.
        if (nowActualInMillis - timeActualInMillis < 1000 * 60) {
            timeString = context.getString(com.mimevan.android.R.string.mimevan_date_just_now);
        } else {
            SimpleDateFormat sdf;
            // Each pattern comes from a string resource and is applied with Locale.US.
            if (isSameDay(timeActual, now)) {
                sdf = new SimpleDateFormat(context.getString(com.mimevan.android.R.string.mimevan_date_today),
                        Locale.US);
            } else {
                // Yesterday and the seven-day window below are measured from the device clock at
                // call time, not from nowActualInMillis.
                final Calendar yesterday = new GregorianCalendar();
                yesterday.add(Calendar.DAY_OF_MONTH, -1);
                if (isSameDay(timeActual, yesterday)) {
                    sdf = new SimpleDateFormat(context.getString(com.mimevan.android.R.string.mimevan_date_yesterday),
                            Locale.US);
                } else {
                    final Calendar week = new GregorianCalendar();
                    week.add(Calendar.DAY_OF_MONTH, -7);
                    // Times later than exactly seven days before the device clock use the week
                    // pattern, and older ones use the rest pattern.
                    if (timeActual.after(week)) {
                        sdf = new SimpleDateFormat(context.getString(com.mimevan.android.R.string.mimevan_date_week),
                                Locale.US);
                    } else {
                        sdf = new SimpleDateFormat(context.getString(com.mimevan.android.R.string.mimevan_date_rest),
                                Locale.US);
                    }
                }
            }
            timeString = sdf.format(time);
        }
        return timeString;
    }

    /**
     * Compares the year, month and day fields, each read in the calendar's own time zone, so the
     * time of day is ignored.
     */
    private static boolean isSameDay(final Calendar calendar1, final Calendar calendar2) {
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    public static long ceilDaysBetween(Date endDate, Date startDate) {
        // Divides as a float and rounds up: 25 hours gives 1.04, so 2, and minus 25 hours gives
        // -1.04, so -1.
        return (long) Math.ceil((endDate.getTime() - startDate.getTime()) / (float) 1000 / 60 / 60 / 24);
    }

    public static CharSequence formatDuration(long timespan) {
        final Context context = BaseApplication.getAppContext();
        if (context == null) {
            return new SpannableString("");
        }
        // Example: 3725000 ms gives 3725 s and 62 min, so 1 hour, 2 minutes and 5 seconds.
        final long timespanInSeconds = timespan / 1000;
        final long timespanInMinutes = timespanInSeconds / 60;
        final long hours = timespanInMinutes / 60;
        final long minutes = timespanInMinutes % 60;
        final long seconds = timespanInSeconds % 60;

        Spanned formatted;
        // Under one hour the plural form is picked by the minute count, and the hour format takes
        // all three values.
        if (hours == 0) {
            formatted = Html.fromHtml(context.getResources().
                    getQuantityString(com.mimevan.android.R.plurals.format_m_s_min,
                            (int) minutes,
                            minutes, seconds));
        } else {
            formatted = Html.fromHtml(
                    context.getString(com.mimevan.android.R.string.format_h_m_s_min, hours, minutes, seconds));
        }
        return formatted;
    }
}

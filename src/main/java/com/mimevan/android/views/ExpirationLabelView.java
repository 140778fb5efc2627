/*
 * TextView that shows a count of days, set directly or derived from a Date, as HTML built from the
 * expirationDays plural resource; the two-argument constructor falls back to the expirationStyle
 * theme attribute for its styling.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.TalkTime;

import java.util.Date;

public class ExpirationLabelView extends TextView {
    private long days;
    private Date date;

    public ExpirationLabelView(Context context) {
        this(context, null);
    }

    public ExpirationLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.expirationStyle);
    }

    public ExpirationLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ExpirationLabelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Date getDate() {
        return date;
    }

    public long getDays() {
        return days;
    }

    /**
     * Converts the date with TalkTime.daysSince and leaves the display to setDays.
     */
    public void setDate(Date date) {
        this.date = date;
        setDays(TalkTime.daysSince(date));
    }

    public void setDays(long days) {
        this.days = days;
        this.date = null;
        // The int cast picks the plural form while the long value fills the format argument, so 1
        // selects the locale's singular form and 5 its plural one.
        setText(Html.fromHtml(getResources().getQuantityString(R.plurals.expirationDays, (int) days, days)));
    }
}

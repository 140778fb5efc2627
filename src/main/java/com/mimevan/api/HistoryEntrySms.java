/*
 * Holds the send time of one SMS and parcels it as a single long of epoch milliseconds, with -1
 * written for a null time so the Parcel constructor can restore null.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A single SMS of a history entry, by the time it was sent.
 */
public class HistoryEntrySms extends Entity implements Parcelable {
    private Date when;

    /**
     * The suppressed warning notes the caller is native code, which finds this one-Date
     * constructor by its signature, so changing its parameters would break that lookup.
     */
    @SuppressWarnings("unused, used by JNI")
    public HistoryEntrySms(Date when) {
        this.when = when;
    }

    protected HistoryEntrySms(Parcel in) {
        long whenTimeMillis = in.readLong();
        // -1 marks a null date, written that way by writeToParcel.
        when = whenTimeMillis == -1 ? null : new Date(whenTimeMillis);
    }

    public Date getWhen() {
        return when;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: a time of 1000 ms writes 1000, while a null time writes -1, which the Parcel
        // constructor turns back into null.
        dest.writeLong(when != null ? when.getTime() : -1);
    }

    public static final Creator<HistoryEntrySms> CREATOR = new Creator<HistoryEntrySms>() {
        @Override
        public HistoryEntrySms createFromParcel(Parcel in) {
            return new HistoryEntrySms(in);
        }

        @Override
        public HistoryEntrySms[] newArray(int size) {
            return new HistoryEntrySms[size];
        }
    };
}

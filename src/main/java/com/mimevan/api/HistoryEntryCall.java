/*
 * Describes one call within a history entry: its duration as a float, the Money charged and when
 * the call happened. It is parcelled in that same order, and the Parcel constructor must read it
 * back in that order.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class HistoryEntryCall extends Entity implements Parcelable {
    private float duration;
    private Money charged;
    private Date when;

    public HistoryEntryCall() {
        // Defaults to zero duration, a new Money and the current time taken from new Date().
        this(0, new Money(), new Date());
    }

    public HistoryEntryCall(float duration, Money charged, Date when) {
        setDuration(duration);
        setCharged(charged);
        setWhen(when);
    }

    protected HistoryEntryCall(Parcel in) {
        duration = in.readFloat();
        charged = in.readParcelable(Money.class.getClassLoader());
        long whenTimeMillis = in.readLong();
        // -1 is the null marker written by writeToParcel, so a null time round-trips as null.
        when = whenTimeMillis == -1 ? null : new Date(whenTimeMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Money getCharged() {
        return charged;
    }

    public float getDuration() {
        return duration;
    }

    public Date getWhen() {
        return when;
    }

    public void setCharged(Money charged) {
        this.charged = charged;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setWhen(Date when) {
        this.when = when;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(duration);
        dest.writeParcelable(charged, flags);
        dest.writeLong(when != null ? when.getTime() : -1);
    }

    public static final Creator<HistoryEntryCall> CREATOR = new Creator<HistoryEntryCall>() {
        @Override
        public HistoryEntryCall createFromParcel(Parcel in) {
            return new HistoryEntryCall(in);
        }

        @Override
        public HistoryEntryCall[] newArray(int size) {
            return new HistoryEntryCall[size];
        }
    };
}

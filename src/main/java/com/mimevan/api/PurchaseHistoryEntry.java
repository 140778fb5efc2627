/*
 * Records one purchase as an amount, a time, a type string and a status, and sends it between
 * Android components as a Parcel. The int constructor maps a numeric status key to a Status value
 * and delegates to the Status constructor, which stores every field through setters.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PurchaseHistoryEntry extends Entity implements Parcelable {

    enum Status {
        kUnknown(0),
        kDeclined(1),
        kAccepted(2),
        kPending(3);

        private int key;

        Status(int key) {
            this.key = key;
        }

        /**
         * Scans all constants for a matching key; an unmatched key such as 7 or -1 yields kUnknown
         * rather than null.
         */
        public static Status fromKey(int key) {
            for (Status value : values()) {
                if (key == value.getKey()) {
                    return value;
                }
            }

            return kUnknown;
        }

        public int getKey() {
            return key;
        }

    }

    private Money amount;
    private Date when;
    private String type;
    private Status status;

    protected PurchaseHistoryEntry(Parcel in) {
        amount = in.readParcelable(Money.class.getClassLoader());
        long tmpWhen = in.readLong();
        // -1 marks a null date; any other value is milliseconds since the epoch.
        when = tmpWhen == -1 ? null : new Date(tmpWhen);
        type = in.readString();
        int tmpStatus = in.readInt();
        // Decodes by ordinal, not key, so the order of the Status constants must not change; -1
        // restores null.
        status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
    }

    public PurchaseHistoryEntry(Money amount, Date when, String type, int status) {
        this(amount, when, type, Status.fromKey(status));
    }

    public PurchaseHistoryEntry(Money amount, Date when, String type, Status status) {
        setAmount(amount);
        setWhen(when);
        setType(type);
        setStatus(status);
    }

    public Money getAmount() {
        return amount;
    }

    public Status getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public Date getWhen() {
        return when;
    }

    public void setAmount(Money amount) {
        this.amount = amount;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWhen(Date when) {
        this.when = when;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order amount, time, type, status must match the reads in the Parcel
        // constructor.
        dest.writeParcelable(amount, flags);
        dest.writeLong(when != null ? when.getTime() : -1);
        dest.writeString(type);
        // Writes the ordinal, for example 3 for kPending, and -1 for a null status.
        dest.writeInt(status == null ? -1 : status.ordinal());
    }

    public static final Creator<PurchaseHistoryEntry> CREATOR = new Creator<PurchaseHistoryEntry>() {
        @Override
        public PurchaseHistoryEntry createFromParcel(Parcel in) {
            return new PurchaseHistoryEntry(in);
        }

        @Override
        public PurchaseHistoryEntry[] newArray(int size) {
            return new PurchaseHistoryEntry[size];
        }
    };
}

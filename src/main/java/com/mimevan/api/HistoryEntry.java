/*
 * Records one history item (a call, SMS or top-up entry) with an id, timestamp, destinations,
 * per-call and per-SMS detail lists and an optional top-up, and parcels it. The integer-type
 * constructor is the JNI entry, the Type constructor serves Java callers, and the three-argument
 * constructor builds a top-up entry. Parceling writes the type as its ordinal and the time as
 * epoch millis, each using -1 for null. The Parcel constructor reads the fields back in exactly
 * the write order.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryEntry extends Entity implements Parcelable {
    private String id;
    private Type type;
    private Date when;
    /**
     * These lists start empty so the top-up constructor, which sets none of them, leaves them
     * non-null. The Parcel constructor overwrites them.
     */
    private List<Destination> destinations = new ArrayList<>();
    private List<HistoryEntryCall> callList = new ArrayList<>();
    private List<HistoryEntrySms> smsList = new ArrayList<>();
    private TopUp topup;

    protected HistoryEntry(Parcel in) {
        id = in.readString();
        int type = in.readInt();
        // This is ordinal decoding: with the current declaration order, 3 reads as kTopUp.
        this.type = type == -1 ? null : Type.values()[type];
        long whenTimeMillis = in.readLong();
        // A Date whose time is exactly -1 ms reads back as null, because -1 doubles as the null
        // marker.
        when = whenTimeMillis == -1 ? null : new Date(whenTimeMillis);
        destinations = in.createTypedArrayList(Destination.CREATOR);
        callList = in.createTypedArrayList(HistoryEntryCall.CREATOR);
        smsList = in.createTypedArrayList(HistoryEntrySms.CREATOR);
        topup = in.readParcelable(TopUp.class.getClassLoader());
    }

    @SuppressWarnings("unused, used by JNI")
    public HistoryEntry(String transactionId, int type, Date when, List<Destination> destinations, List<HistoryEntryCall> callList, List<HistoryEntrySms> smsList) {
        // Matches the native integer against each Type key. If none matches, type stays null
        // rather than falling back to kAny.
        for (Type value : Type.values()) {
            if (value.getKey() == type) {
                setType(value);
                break;
            }
        }

        setId(transactionId);
        setWhen(when);
        setDestinations(destinations);
        setCallList(callList);
        setSmsList(smsList);
    }

    public HistoryEntry(String id, Type type, Date when, List<Destination> destinations, List<HistoryEntryCall> callList, List<HistoryEntrySms> smsList) {
        setId(id);
        setType(type);
        setWhen(when);
        setDestinations(destinations);
        setCallList(callList);
        setSmsList(smsList);
    }

    /**
     * topUp is the only payload here, and the three lists keep their empty defaults.
     */
    public HistoryEntry(String transactionId, Date when, TopUp topUp) {
        setType(Type.kTopUp);
        setId(transactionId);
        setWhen(when);
        setTopUp(topUp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<HistoryEntryCall> getCallList() {
        return callList;
    }

    public List<Destination> getDestinations() {
        return destinations;
    }

    public String getId() {
        return id;
    }

    public List<HistoryEntrySms> getSmsList() {
        return smsList;
    }

    public TopUp getTopUp() {
        return topup;
    }

    public Type getType() {
        return type;
    }

    public Date getWhen() {
        return when;
    }

    public void setCallList(List<HistoryEntryCall> callList) {
        this.callList = callList;
    }

    public void setDestinations(List<Destination> destinations) {
        this.destinations = destinations;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSmsList(List<HistoryEntrySms> smsList) {
        this.smsList = smsList;
    }

    public void setTopUp(TopUp topUp) {
        this.topup = topUp;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setWhen(Date when) {
        this.when = when;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeLong(when != null ? when.getTime() : -1);
        // A null list written here comes back as null from createTypedArrayList.
        dest.writeTypedList(this.destinations);
        dest.writeTypedList(this.callList);
        dest.writeTypedList(this.smsList);
        dest.writeParcelable(this.topup, flags);
    }

    public static final Creator<HistoryEntry> CREATOR = new Creator<HistoryEntry>() {
        @Override
        public HistoryEntry createFromParcel(Parcel in) {
            return new HistoryEntry(in);
        }

        @Override
        public HistoryEntry[] newArray(int size) {
            return new HistoryEntry[size];
        }
    };

    public enum Type {
        kAny(0),
        kCall(1),
        kSms(2),
        kTopUp(3);

        private int key;

        Type(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }
}

/*
 * Describes a bundle of minutes: the total and remaining minutes, the countries and prefixes it
 * covers, its creation and expiry dates, and a Money rate. getUseBefore turns the expiry date into
 * whole days left, and isActive compares the remaining minutes with the total. The Parcel
 * constructor reads the eight fields in exactly the order writeToParcel writes them. Dates travel
 * as epoch milliseconds, or -1 for null, and the rate travels as a nested Money parcel.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

/**
 * A bundle of minutes for the listed countries and dialing prefixes, part of the balance.
 */
public class Subscription extends Entity implements Parcelable {
    private String name;
    private int remainingMinutes;
    private List<String> prefixes;
    private Date expires;
    private Date created;
    private List<String> countries;
    private int minutes;
    private Money rate;

    /**
     * Leaves every field at its default: null lists, dates and rate, and 0 minutes, so isActive
     * returns false and getUseBefore returns 0 until fields are set.
     */
    public Subscription() {
    }

    public Subscription(String name, int remainingMinutes, List<String> prefixes, Date expires, Date created,
                        List<String> countries, int minutes, Money rate) {
        this.name = name;
        this.remainingMinutes = remainingMinutes;
        this.prefixes = prefixes;
        this.expires = expires;
        this.created = created;
        this.countries = countries;
        this.minutes = minutes;
        this.rate = rate;
    }

    protected Subscription(Parcel in) {
        name = in.readString();
        remainingMinutes = in.readInt();
        // createStringArrayList returns null where writeStringList wrote a null list, so a null
        // prefixes or countries list survives the round trip.
        prefixes = in.createStringArrayList();
        long expiresTimeMillis = in.readLong();
        // -1 marks a null date, as in the other parcelled entries.
        expires = expiresTimeMillis == -1 ? null : new Date(expiresTimeMillis);
        long createdTimeMillis = in.readLong();
        created = createdTimeMillis == -1 ? null : new Date(createdTimeMillis);
        countries = in.createStringArrayList();
        minutes = in.readInt();
        // Money's class loader lets readParcelable find Money.CREATOR, and the Money in turn reads
        // its own nested Currency.
        rate = in.readParcelable(Money.class.getClassLoader());
    }

    public List<String> getCountries() {
        return countries;
    }

    public Date getCreated() {
        return created;
    }

    public Date getExpires() {
        return expires;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getName() {
        return name;
    }

    public List<String> getPrefixes() {
        return prefixes;
    }

    public Money getRate() {
        return rate;
    }

    public int getRemainingMinutes() {
        return remainingMinutes;
    }

    /** Whole days left to use the minutes in, rounded up; 0 once expired. */
    public long getUseBefore() {
        // Dividing by 86400000d, the milliseconds in a day, as a double keeps the fraction for
        // ceil. An expiry 36 hours ahead gives 1.5, rounded up to 2, and one 1 ms ahead still
        // gives 1. A past expiry gives zero or less, which max clamps to 0, and a null expiry
        // gives 0.
        return expires == null ? 0 : Math.max(0, (long) Math.ceil((expires.getTime() - System.currentTimeMillis()) / 86400000d));
    }

    /** A deal is active once its minutes are in use; until then it is pending. */
    public boolean isActive() {
        // Example: a 100-minute bundle with 100 minutes remaining is pending (false), and with 99
        // remaining it is active. A remaining count above the total also reads as not active.
        return remainingMinutes < minutes;
    }

    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrefixes(List<String> prefixes) {
        this.prefixes = prefixes;
    }

    public void setRemainingMinutes(int remainingMinutes) {
        this.remainingMinutes = remainingMinutes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(remainingMinutes);
        dest.writeStringList(prefixes);
        dest.writeLong(expires != null ? expires.getTime() : -1);
        dest.writeLong(created != null ? created.getTime() : -1);
        dest.writeStringList(countries);
        dest.writeInt(minutes);
        dest.writeParcelable(rate, flags);
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
}

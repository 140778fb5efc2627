/*
 * Makes the API subscription transportable in a Parcel and adds display-name and age helpers.
 * writeToParcel and the Parcel constructor must handle the same six values in the same order:
 * name, remaining minutes, prefixes, expiry date, creation date and countries.
 */
package com.mimevan.android.call;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.broadcast.DateUtils;
import com.mimevan.api.Money;
import com.mimevan.api.Subscription;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ParcelableSubscription extends Subscription implements Parcelable {

    /**
     * createFromParcel hands the parcel to the Parcel constructor, whose reads follow the write
     * order of writeToParcel.
     */
    public static final Creator<ParcelableSubscription> CREATOR = new Creator<ParcelableSubscription>() {
        @Override
        public ParcelableSubscription[] newArray(int size) {
            return new ParcelableSubscription[size];
        }

        @Override
        public ParcelableSubscription createFromParcel(Parcel source) {
            return new ParcelableSubscription(source);
        }
    };

    public ParcelableSubscription(){
    }

    /**
     * Values must be read in exactly the order writeToParcel writes them; swapping any two would
     * misassign them. The dates come back through Java serialization.
     */
    protected ParcelableSubscription(Parcel in) {
        setName(in.readString());
        setRemainingMinutes(in.readInt());

        ArrayList<String> prefixes = new ArrayList<>();
        in.readStringList(prefixes);
        setPrefixes(prefixes);

        setExpires((Date) in.readSerializable());
        setCreated((Date) in.readSerializable());

        ArrayList<String> countries = new ArrayList<>();
        in.readStringList(countries);
        setCountries(countries);
    }

    /**
     * Copies all eight values of a plain Subscription through its getters.
     */
    public ParcelableSubscription(Subscription s) {
        this(s.getName(), s.getRemainingMinutes(), s.getPrefixes(), s.getExpires(), s.getCreated(), s.getCountries(), s.getMinutes(),
                s.getRate());
    }

    public ParcelableSubscription(String name, int remainingMinutes, List<String> prefixes, Date expires, Date created,
                                  List<String> countries, int minutes, Money rate) {
        super(name, remainingMinutes, prefixes, expires, created, countries, minutes, rate);
    }

    /**
     * Null gives an empty string. A name of exactly Welcome Pack gives the localized welcome text.
     * Otherwise the result is the joined country names, or the raw name when that join is empty.
     */
    public static String getDisplayName(@Nullable Subscription sub) {
        String subDisplayName = "";
        if (sub != null) {
            if (TextUtils.equals(sub.getName(), "Welcome Pack")) {
                subDisplayName = MimevanApplication.getInstance().getResources().getString(R.string.welcome);
            } else {
                subDisplayName = CommonUtils.joinCountryNames(sub.getCountries());
                if (TextUtils.isEmpty(subDisplayName)) {
                    subDisplayName = sub.getName();
                }
            }
        }

        return subDisplayName;
    }

    /**
     * Returns false for null; the name match is exact and case-sensitive.
     */
    public static boolean isWelcomePack(@NonNull Subscription sub) {
        return sub != null && TextUtils.equals(sub.getName(), "Welcome Pack");
    }

    public long getAge() {
        return DateUtils.daysBetween(new Date(), getCreated());
    }

    /**
     * True once getAge reaches days. isNew passes 1, so a subscription counts as new only while
     * its age is below one.
     */
    public boolean hasElapsed(int days) {
        return getAge() >= days;
    }

    public long getTimeLeft() {
        return DateUtils.daysSince(getExpires());
    }

    public boolean isNew() {
        return !hasElapsed(1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * For a welcome pack with a null or empty list, returns a new one-element list holding the
     * fixed code fwp; otherwise returns the stored list as is. writeToParcel calls this getter, so
     * that code is what gets written.
     */
    @Override
    public List<String> getCountries() {
        List<String> countries = super.getCountries();
        if ((countries == null || countries.isEmpty()) && isWelcomePack(this)) {
            countries = new ArrayList<>();
            countries.add("fwp");
        }
        return countries;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeInt(getRemainingMinutes());
        dest.writeStringList(getPrefixes());
        dest.writeSerializable(getExpires());
        dest.writeSerializable(getCreated());
        dest.writeStringList(getCountries());
    }
}

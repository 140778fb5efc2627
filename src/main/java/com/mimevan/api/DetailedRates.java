/*
 * Carries a country's rate details: a primary rate plus separate lists of per-area rates for calls
 * and for SMS. Native code builds it through a private constructor, and it passes between Android
 * components as a Parcelable. Comparison and printing are inherited from Entity.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DetailedRates extends Entity implements Parcelable {
    private Country country;
    private Money primaryRate;
    private List<AreaRate> callAreas;
    private List<AreaRate> smsAreas;

    /**
     * Reachable only from JNI. Every argument goes through the public setters, which store the
     * lists by reference as given.
     */
    @SuppressWarnings("unused, used by JNI")
    private DetailedRates(Country country, Money primaryRate, List<AreaRate> callAreas, List<AreaRate> smsAreas) {
        setCountry(country);
        setPrimaryRate(primaryRate);
        setCallAreas(callAreas);
        setSmsAreas(smsAreas);
    }

    protected DetailedRates(Parcel parcel) {
        // The read order must mirror writeToParcel: country, primary rate, call areas, then SMS
        // areas.
        country = parcel.readParcelable(Country.class.getClassLoader());
        primaryRate = parcel.readParcelable(Money.class.getClassLoader());
        callAreas = parcel.createTypedArrayList(AreaRate.CREATOR);
        smsAreas = parcel.createTypedArrayList(AreaRate.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<AreaRate> getCallAreas() {
        return callAreas;
    }

    public Country getCountry() {
        return country;
    }

    public Money getPrimaryRate() {
        return primaryRate;
    }

    public List<AreaRate> getSmsAreas() {
        return smsAreas;
    }

    public void setCallAreas(List<AreaRate> callAreas) {
        this.callAreas = callAreas;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setPrimaryRate(Money primaryRate) {
        this.primaryRate = primaryRate;
    }

    public void setSmsAreas(List<AreaRate> smsAreas) {
        this.smsAreas = smsAreas;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(country, flags);
        dest.writeParcelable(primaryRate, flags);
        // writeTypedList accepts a null list, and createTypedArrayList reads it back as null, so
        // null area lists survive a round trip.
        dest.writeTypedList(callAreas);
        dest.writeTypedList(smsAreas);
    }

    public static final Creator<DetailedRates> CREATOR = new Creator<DetailedRates>() {
        @Override
        public DetailedRates createFromParcel(Parcel parcel) {
            return new DetailedRates(parcel);
        }

        @Override
        public DetailedRates[] newArray(int size) {
            return new DetailedRates[size];
        }
    };
}

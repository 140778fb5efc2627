/*
 * Pairs a Country with two Money amounts, a primary rate and a deal rate, and passes them between
 * Android components as a Parcel. The public constructor sets all three through setters, while the
 * Parcel constructor and writeToParcel keep the order country, primary rate, deal rate.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

public class PrimaryRate extends Entity implements Parcelable {

    private Country country;
    private Money primaryRate;
    private Money dealRate;

    /**
     * Each read uses the class loader of the nested type so readParcelable can find its CREATOR; a
     * null written earlier comes back as null.
     */
    protected PrimaryRate(Parcel in) {
        country = in.readParcelable(Country.class.getClassLoader());
        primaryRate = in.readParcelable(Money.class.getClassLoader());
        dealRate = in.readParcelable(Money.class.getClassLoader());
    }

    public PrimaryRate(Country country, Money primaryRate, Money dealRate) {
        setCountry(country);
        setPrimaryRate(primaryRate);
        setDealRate(dealRate);
    }

    public Country getCountry() {
        return country;
    }

    public Money getDealRate() {
        return dealRate;
    }

    public Money getPrimaryRate() {
        return primaryRate;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setDealRate(Money dealRate) {
        this.dealRate = dealRate;
    }

    public void setPrimaryRate(Money primaryRate) {
        this.primaryRate = primaryRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor exactly.
        dest.writeParcelable(country, flags);
        dest.writeParcelable(primaryRate, flags);
        dest.writeParcelable(dealRate, flags);
    }

    public static final Creator<PrimaryRate> CREATOR = new Creator<PrimaryRate>() {
        @Override
        public PrimaryRate createFromParcel(Parcel in) {
            return new PrimaryRate(in);
        }

        @Override
        public PrimaryRate[] newArray(int size) {
            return new PrimaryRate[size];
        }
    };
}

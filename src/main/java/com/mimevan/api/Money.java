/*
 * Holds a float amount with its Currency, and parcels the float and then the currency as a nested
 * Parcelable. The Parcel constructor reads both back in the same order, passing Currency's class
 * loader so readParcelable can find Currency.CREATOR. The no-argument constructor leaves value at
 * 0 and currency null.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An amount in one currency, passed between Java and native code and through parcels.
 */
public class Money extends Entity implements Parcelable {
    private float value;
    private Currency currency;

    /**
     * Zero with no currency.
     */
    public Money() {
    }

    public Money(float value, Currency currency) {
        this.value = value;
        this.currency = currency;
    }

    protected Money(Parcel in) {
        value = in.readFloat();
        // A null currency written by writeParcelable is read back here as null.
        currency = in.readParcelable(Currency.class.getClassLoader());
    }

    public Currency getCurrency() {
        return currency;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(value);
        dest.writeParcelable(currency, flags);
    }

    public static final Creator<Money> CREATOR = new Creator<Money>() {
        @Override
        public Money createFromParcel(Parcel in) {
            return new Money(in);
        }

        @Override
        public Money[] newArray(int size) {
            return new Money[size];
        }
    };
}

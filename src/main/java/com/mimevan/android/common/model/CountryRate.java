/*
 * Makes a PrimaryRate, which holds a country, a primary rate and a deal rate, able to travel in a
 * Parcel. Each object is written as a flat sequence of twelve values: country code and name, then
 * four currency strings and a float value for the primary rate, then the same five for the deal
 * rate. Reading restores them into placeholder objects in that same order.
 */
package com.mimevan.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimevan.api.Country;
import com.mimevan.api.Currency;
import com.mimevan.api.Money;
import com.mimevan.api.PrimaryRate;

public class CountryRate extends PrimaryRate implements Parcelable {

    /**
     * Builds an empty country and two zero Money values with empty currencies first, so that the
     * setters below have objects to fill.
     */
    public CountryRate(Parcel in) {
        super(new Country(null, null), new Money(0, new Currency(null, null, null)),
                new Money(0, new Currency(null, null, null)));
        // These twelve reads must keep exactly the order of the writes in writeToParcel. Swapping
        // any two would put values into the wrong fields without raising an error.
        String countryCode = in.readString();
        String countryName = in.readString();
        String primaryCurrencyCode = in.readString();
        String primaryCurrencyCountry = in.readString();
        String primaryCurrencyName = in.readString();
        String primaryCurrencySymbol = in.readString();
        float primaryRate = in.readFloat();
        String dealCurrencyCode = in.readString();
        String dealCurrencyCountry = in.readString();
        String dealCurrencyName = in.readString();
        String dealCurrencySymbol = in.readString();
        float dealRate = in.readFloat();

        getCountry().setCode(countryCode);
        getCountry().setName(countryName);
        getPrimaryRate().getCurrency().setCode(primaryCurrencyCode);
        getPrimaryRate().getCurrency().setCountry(primaryCurrencyCountry);
        getPrimaryRate().getCurrency().setName(primaryCurrencyName);
        getPrimaryRate().getCurrency().setSymbol(primaryCurrencySymbol);
        getPrimaryRate().setValue(primaryRate);
        getDealRate().getCurrency().setCode(dealCurrencyCode);
        getDealRate().getCurrency().setCountry(dealCurrencyCountry);
        getDealRate().getCurrency().setName(dealCurrencyName);
        getDealRate().getCurrency().setSymbol(dealCurrencySymbol);
        getDealRate().setValue(dealRate);
    }

    /**
     * Builds the rate from the source's country, primary rate and deal rate.
     */
    public CountryRate(PrimaryRate primaryRate) {
        super(primaryRate.getCountry(), primaryRate.getPrimaryRate(), primaryRate.getDealRate());
    }

    public static final Creator<CountryRate> CREATOR = new Creator<CountryRate>() {
        @Override
        public CountryRate createFromParcel(Parcel in) {
            return new CountryRate(in);
        }

        @Override
        public CountryRate[] newArray(int size) {
            return new CountryRate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes country code and name, then the primary currency code, country, name, symbol and
        // value, in the order the Parcel constructor reads them.
        dest.writeString(getCountry().getCode());
        dest.writeString(getCountry().getName());
        dest.writeString(getPrimaryRate().getCurrency().getCode());
        dest.writeString(getPrimaryRate().getCurrency().getCountry());
        dest.writeString(getPrimaryRate().getCurrency().getName());
        dest.writeString(getPrimaryRate().getCurrency().getSymbol());
        dest.writeFloat(getPrimaryRate().getValue());
        // A missing deal rate is written as four null strings and 0f. When read back it becomes a
        // deal rate with null currency fields and value 0, not a null deal rate.
        dest.writeString(getDealRate() != null ? getDealRate().getCurrency().getCode() : null);
        dest.writeString(getDealRate() != null ? getDealRate().getCurrency().getCountry() : null);
        dest.writeString(getDealRate() != null ? getDealRate().getCurrency().getName() : null);
        dest.writeString(getDealRate() != null ? getDealRate().getCurrency().getSymbol() : null);
        dest.writeFloat(getDealRate() != null ? getDealRate().getValue() : 0f);
    }
}

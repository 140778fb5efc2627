/*
 * Country dial-prefix entry that can travel in a Parcel and be matched against typed text for
 * filtering. The country name comes from RatesManager in the app's current language. Only the
 * country code and prefix are put in a Parcel.
 */
package com.mimevan.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.api.CountryCodePrefix;

public class CountryPrefixEntry extends CountryCodePrefix implements Parcelable, TextValidator {

    private String countryName;

    /**
     * Reads the country code and then the prefix, in writeToParcel order. It goes through the
     * two-string constructor, so a restored entry has no stored name and getCountryName returns an
     * empty string.
     */
    protected CountryPrefixEntry(Parcel in) {
        this(in.readString(), in.readString());
    }

    public CountryPrefixEntry(CountryCodePrefix prefix) {
        super(prefix.getCountryCode(), prefix.getPrefix());
        // The name is looked up once, at construction, so a later change of app language does not
        // update it.
        countryName = RatesManager.getCountries().countryName(prefix.getCountryCode(),
                BaseApplication.getLocaleHelper().getLanguage());
    }

    public CountryPrefixEntry(String countryCode, String prefix) {
        super(countryCode, prefix);
    }

    @NonNull
    public String getCountryName() {
        // Never returns null, so callers can display or compare the result directly.
        return countryName == null ? "" : countryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getCountryCode());
        dest.writeString(getPrefix());
    }

    @Override
    public boolean validate(CharSequence input) {
        String countryName = RatesManager.getCountries().countryName(getCountryCode(),
                BaseApplication.getLocaleHelper().getLanguage());
        return countryName != null && input != null && countryName.toLowerCase().contains(input.toString().toLowerCase());
    }

    public static final Creator<CountryPrefixEntry> CREATOR = new Creator<CountryPrefixEntry>() {
        @Override
        public CountryPrefixEntry createFromParcel(Parcel in) {
            return new CountryPrefixEntry(in);
        }

        @Override
        public CountryPrefixEntry[] newArray(int size) {
            return new CountryPrefixEntry[size];
        }
    };
}

/*
 * Holds a currency's code, name, symbol and country, and parcels all four as strings in the fixed
 * order code, country, name, symbol. The Parcel constructor reads them back in the same order. The
 * three-argument constructor leaves country null, so a currency built that way parcels a null
 * country until setCountry is called.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A currency by its code (such as "usd"), with its display name, symbol and country.
 */
public class Currency extends Entity implements Parcelable {
    private String code;
    private String country;
    private String name;
    private String symbol;

    /**
     * No currency: an empty code and symbol.
     */
    public Currency() {
        // Delegates with empty strings for code, name and symbol, so these getters return ""
        // rather than null; country is still left null.
        this("", "", "");
    }

    public Currency(String code, String name, String symbol) {
        this.code = code;
        this.name = name;
        this.symbol = symbol;
    }

    /**
     * Must read exactly the four strings writeToParcel wrote, in its order; changing one side
     * alone shifts every later field into the wrong member.
     */
    protected Currency(Parcel in) {
        code = in.readString();
        country = in.readString();
        name = in.readString();
        symbol = in.readString();
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(country);
        dest.writeString(name);
        dest.writeString(symbol);
    }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return new Currency(in);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };
}

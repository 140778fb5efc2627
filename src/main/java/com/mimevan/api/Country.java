/*
 * Holds a country's code and display name, and lets Android parcel it. writeToParcel writes the
 * code and then the name, and the Parcel constructor reads them back in that same order, so the
 * two methods must change together. CREATOR is the static field Android uses to rebuild single
 * instances and arrays.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country by its code, with its display name.
 */
public class Country extends Entity implements Parcelable {
    private String code;
    private String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Reads the two strings in the order writeToParcel wrote them; a null code or name comes back
     * as null.
     */
    protected Country(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}

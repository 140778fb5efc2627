/*
 * Holds one phone number with its type label and a primary flag, and parcels them as two strings
 * followed by an int. The two-argument constructor sets primary to false. The Parcel constructor
 * must read the fields in the order writeToParcel writes them.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone number of a contact or user: the number, its type label (such as "mobile") and whether
 * it is the primary one.
 */
public class PhoneField extends Entity implements Parcelable {
    private String value;
    private String type;
    private boolean primary;

    public PhoneField(String value, String type) {
        this(value, type, false);
    }

    public PhoneField(String value, String type, boolean primary) {
        this.value = value;
        this.type = type;
        this.primary = primary;
    }

    protected PhoneField(Parcel in) {
        value = in.readString();
        type = in.readString();
        // The flag was written as 1 or 0; any nonzero int reads back as true.
        primary = in.readInt() != 0;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(type);
        // true is written as 1 and false as 0, matching the nonzero check in the Parcel
        // constructor.
        dest.writeInt(primary ? 1 : 0);
    }

    public static final Creator<PhoneField> CREATOR = new Creator<PhoneField>() {
        @Override
        public PhoneField createFromParcel(Parcel in) {
            return new PhoneField(in);
        }

        @Override
        public PhoneField[] newArray(int size) {
            return new PhoneField[size];
        }
    };
}

/*
 * Holds a called or messaged number with an optional contact name and number type; the
 * one-argument constructor leaves both of those null. The three strings are parcelled in the order
 * phone, contact name, type, and the Parcel constructor reads them back in that order, so CREATOR
 * can rebuild a Destination passed between Android components.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A number that is called or messaged, with the contact name and the number's type when known.
 */
public class Destination extends Entity implements Parcelable {
    private String phone;
    private String contactName;
    private String type;

    public Destination(String phone) {
        this.phone = phone;
    }

    public Destination(String phone, String contactName, String type) {
        this.phone = phone;
        this.contactName = contactName;
        this.type = type;
    }

    /**
     * The order must match writeToParcel; a null contact name or type written there comes back as
     * null.
     */
    protected Destination(Parcel in) {
        phone = in.readString();
        contactName = in.readString();
        type = in.readString();
    }

    public String getContactName() {
        return contactName;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(contactName);
        dest.writeString(type);
    }

    public static final Creator<Destination> CREATOR = new Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel in) {
            return new Destination(in);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };
}

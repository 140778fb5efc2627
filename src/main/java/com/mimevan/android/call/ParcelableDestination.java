/*
 * Makes a call destination parcelable by writing its three strings. The Parcel constructor reads
 * them back in the order that writeToParcel writes them.
 */
package com.mimevan.android.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimevan.api.Destination;

public class ParcelableDestination extends Destination implements Parcelable {
    public static final Parcelable.Creator<ParcelableDestination> CREATOR = new Parcelable.Creator() {
        public ParcelableDestination createFromParcel(Parcel in) {
            return new ParcelableDestination(in);
        }

        public ParcelableDestination[] newArray(int size) {
            return new ParcelableDestination[size];
        }
    };

    public ParcelableDestination(String phone, String contactName, String type) {
        super(phone, contactName, type);
    }

    /**
     * Copies phone, contact name and type from any Destination so it can be put in a Parcel.
     */
    public ParcelableDestination(Destination destination) {
        super(destination.getPhone(), destination.getContactName(), destination.getType());
    }

    public ParcelableDestination(String phone) {
        super(phone);
    }

    public ParcelableDestination(Parcel parcel) {
        // The empty phone only satisfies the superclass constructor; the values read below
        // overwrite it.
        super("");
        String[] arr = new String[3];
        // Slot order is contact name, phone, type, the same as in writeToParcel; changing one side
        // requires changing the other.
        parcel.readStringArray(arr);
        setContactName(arr[0]);
        setPhone(arr[1]);
        setType(arr[2]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DestinationEx{" + " Phone: " + getPhone() + ", ContactName: " + getContactName() + ", Type: " + getType() + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(new String[]{getContactName(), getPhone(), getType()});
    }
}

package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The 3-D Secure part of a payment, set natively. The app reads none of it, so it carries no
 * fields.
 */
public class Payment3ds extends Entity implements Parcelable {

    public Payment3ds() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Payment3ds> CREATOR = new Creator<Payment3ds>() {
        @Override
        public Payment3ds createFromParcel(Parcel in) {
            return new Payment3ds();
        }

        @Override
        public Payment3ds[] newArray(int size) {
            return new Payment3ds[size];
        }
    };
}

/*
 * Lets a pair of strings cross an Android Parcel: writeToParcel writes the first then the second
 * string, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.mimevan.api.phone.engine.jni.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimevan.api.Pair;

public class PairString extends Pair<String, String> implements Parcelable {

    public static final Creator<PairString> CREATOR = new Creator<PairString>() {
        @Override
        public PairString createFromParcel(Parcel in) {
            return new PairString(in);
        }

        @Override
        public PairString[] newArray(int size) {
            return new PairString[size];
        }
    };

    protected PairString(Parcel in) {
        // Java evaluates arguments left to right, so the first readString fills first; swapping
        // the write order would swap the values.
        super(in.readString(), in.readString());
    }

    public PairString(String first, String second) {
        super(first, second);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getFirst() {
        return super.getFirst();
    }

    @Override
    public String getSecond() {
        return super.getSecond();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getFirst());
        dest.writeString(getSecond());
    }
}

/*
 * Holds an ordered list of key/value string pairs and carries it through an Android Parcel:
 * writeToParcel stores the whole list with writeList, and the Parcel constructor reads it back
 * into a new list, which CREATOR uses to rebuild the object.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimevan.api.phone.engine.jni.types.PairString;

import java.util.ArrayList;
import java.util.List;

public class SwrveData extends Entity implements Parcelable {
    private List<PairString> attributes;

    public SwrveData() {
        this.attributes = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so if it is null, addAttribute throws NullPointerException.
     */
    public SwrveData(List<PairString> attributes) {
        this.attributes = attributes;
    }

    protected SwrveData(Parcel in) {
        // readList fills an existing list rather than returning one, so the list must be created
        // first.
        this.attributes = new ArrayList<>();
        in.readList(attributes, PairString.class.getClassLoader());
    }

    public void addAttribute(String key, String value) {
        this.attributes.add(new PairString(key, value));
    }

    public List<PairString> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<PairString> attributes) {
        this.attributes = attributes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay paired with readList in the Parcel constructor, because the list is the only
        // thing written.
        dest.writeList(attributes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SwrveData> CREATOR = new Creator<SwrveData>() {
        @Override
        public SwrveData createFromParcel(Parcel in) {
            return new SwrveData(in);
        }

        @Override
        public SwrveData[] newArray(int size) {
            return new SwrveData[size];
        }
    };
}

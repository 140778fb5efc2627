/*
 * Holds a Money rate together with an area name and a prefix, and can be sent through a Parcel.
 * writeToParcel writes rate, areaName and prefix in that order, and the Parcel constructor reads
 * them in the same order; a change to one must be mirrored in the other, or the fields are read
 * back shifted.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaRate extends Entity implements Parcelable {

    private Money rate;

    private String areaName;
    private String prefix;

    /**
     * The three values are assigned through the public setters.
     */
    public AreaRate(Money rate, String areaName, String prefix) {
        this.setRate(rate);
        this.setAreaName(areaName);
        this.setPrefix(prefix);
    }

    public String getAreaName() {
        return areaName;
    }

    public String getPrefix() {
        return prefix;
    }

    public Money getRate() {
        return rate;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setRate(Money rate) {
        this.rate = rate;
    }

    public static final Parcelable.Creator<AreaRate> CREATOR
            = new Parcelable.Creator<AreaRate>() {
        public AreaRate createFromParcel(Parcel in) {
            return new AreaRate(in);
        }

        public AreaRate[] newArray(int size) {
            return new AreaRate[size];
        }
    };

    protected AreaRate(Parcel in) {
        // Money is read with its own class loader, and the readParcelable call mirrors
        // writeParcelable in writeToParcel.
        rate = in.readParcelable(Money.class.getClassLoader());
        areaName = in.readString();
        prefix = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(rate, flags);
        dest.writeString(areaName);
        dest.writeString(prefix);
    }
}

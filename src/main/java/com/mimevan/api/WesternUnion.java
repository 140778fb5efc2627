package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class WesternUnion.
 * <br><br><b>Entity class.</b>
 */
public class WesternUnion extends Entity implements Parcelable {
    
    /** The ref. */
    private String ref;
    
    /** The expiration in hours. */
    private int expires_in_hours;

    /**
     * Reads ref and then the hours, matching writeToParcel.
     */
    protected WesternUnion(Parcel in) {
        ref = in.readString();
        expires_in_hours = in.readInt();
    }

    /**
     * ref stays null and expires_in_hours stays 0 until set.
     */
    public WesternUnion() {

    }

    /**
     * Instantiates a new Entity Western Union.
     *
     * @param ref the ref
     * @param expires_in_hours the expires_in_hours
     */
    public WesternUnion(String ref, int expires_in_hours) {
    	this.ref = ref;
    	this.expires_in_hours = expires_in_hours;
    }

    /**
     * Gets the expires_in_hours.
     *
     * @return the expires_in_hours
     */
    public int getExpiresInHours() {
		return expires_in_hours;
	}
    
    /**
     * Gets the ref.
     *
     * @return the ref
     */
    public String getRef() {
        return ref;
    }
    
    /**
     * Sets the ref.
     *
     * @param ref the new ref
     */
    public void setRef(String ref) {
    	this.ref = ref;
    }
    
    /**
     * Sets the expiration in hours.
     *
     * @param value the new expiration in hours
     */
    public void setValue (int value) {
    	// This sets expires_in_hours. There is no separate value field.
    	this.expires_in_hours = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ref);
        // The int goes after the string, the same order the Parcel constructor reads them.
        dest.writeInt(expires_in_hours);
    }

    public static final Creator<WesternUnion> CREATOR = new Creator<WesternUnion>() {
        @Override
        public WesternUnion createFromParcel(Parcel in) {
            return new WesternUnion(in);
        }

        @Override
        public WesternUnion[] newArray(int size) {
            return new WesternUnion[size];
        }
    };
}

/*
 * Describes how a payment method is shown, with a display name, a target URL and an icon URL, and
 * passes it across Android Parcels. Values come from the three-string constructor, or from a
 * Parcel through CREATOR, which reads them in the order writeToParcel writes them. equals and
 * hashCode both extend Entity's versions with the same three fields, so the two methods cover the
 * same state.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

public class Payment2DisplayMethod extends Entity implements Parcelable {

    private String displayName;
    private String url;
    private String iconUrl;

    public static final Parcelable.Creator<Payment2DisplayMethod> CREATOR =
        new Parcelable.Creator<Payment2DisplayMethod>() {
            @Override
            public Payment2DisplayMethod createFromParcel(Parcel source) {
                return new Payment2DisplayMethod(source);
            }

            @Override
            public Payment2DisplayMethod[] newArray(int size) {
                return new Payment2DisplayMethod[size];
            }
        };

    protected Payment2DisplayMethod(Parcel in) {
        this.displayName = in.readString();
        this.url = in.readString();
        this.iconUrl = in.readString();
    }

    public Payment2DisplayMethod(String displayName, String url, String iconUrl)   {
        this.displayName = displayName;
        this.url = url;
        this.iconUrl = iconUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a base instance.
     * Entity's equals must also agree before the three strings are compared, and two null strings
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Payment2DisplayMethod that = (Payment2DisplayMethod) o;

        if (displayName != null ? !displayName.equals(that.displayName) : that.displayName != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return !(iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null);

    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Starts from Entity's hash and folds in each string with factor 31, counting null as 0,
     * matching the fields equals compares.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        return result;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)  {
        dest.writeString(this.displayName);
        dest.writeString(this.url);
        dest.writeString(this.iconUrl);
    }
}

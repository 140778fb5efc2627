/*
 * Pairs the used and maximum purchase-limit amounts with an AutoRecharge, and can be sent through
 * a Parcel. The three values are written as nested Parcelables in the order used, max,
 * autoRecharge, and the Parcel constructor reads them back in that order. writeParcelable records
 * null, and readParcelable returns it as null, so values left unset by the no-argument constructor
 * survive the round trip.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoRechargeInfo extends Entity implements Parcelable {

    /**
     * Both limits are Money values and both are parceled with the Money class loader.
     */
    private Money purchaseLimitUsed;
    private Money purchaseLimitMax;

    private AutoRecharge autoRecharge;

    public AutoRechargeInfo() {}

    public AutoRechargeInfo(Money purchaseLimitUsed, Money purchaseLimitMax,
                            AutoRecharge autoRecharge) {
        this.purchaseLimitUsed = purchaseLimitUsed;
        this.purchaseLimitMax = purchaseLimitMax;
        this.autoRecharge = autoRecharge;
    }

    public AutoRecharge getAutoRecharge() {
        return autoRecharge;
    }

    public Money getPurchaseLimitMax() {
        return purchaseLimitMax;
    }

    public Money getPurchaseLimitUsed() {
        return purchaseLimitUsed;
    }

    public void setAutoRecharge(AutoRecharge autoRecharge) {
        this.autoRecharge = autoRecharge;
    }

    public void setPurchaseLimitMax(Money purchaseLimitMax) {
        this.purchaseLimitMax = purchaseLimitMax;
    }

    public void setPurchaseLimitUsed(Money purchaseLimitUsed) {
        this.purchaseLimitUsed = purchaseLimitUsed;
    }

    public static final Parcelable.Creator<AutoRechargeInfo> CREATOR
            = new Parcelable.Creator<AutoRechargeInfo>() {
        public AutoRechargeInfo createFromParcel(Parcel in) {
            return new AutoRechargeInfo(in);
        }

        public AutoRechargeInfo[] newArray(int size) {
            return new AutoRechargeInfo[size];
        }
    };

    /**
     * The order here must match writeToParcel exactly, because the Parcel stores values by
     * position only.
     */
    protected AutoRechargeInfo(Parcel in) {
        this.purchaseLimitUsed = in.readParcelable(Money.class.getClassLoader());
        this.purchaseLimitMax = in.readParcelable(Money.class.getClassLoader());
        // AutoRecharge is rebuilt through its own CREATOR, which reads its status ordinal and
        // nested objects in turn.
        this.autoRecharge = in.readParcelable(AutoRecharge.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.purchaseLimitUsed, flags);
        dest.writeParcelable(this.purchaseLimitMax, flags);
        dest.writeParcelable(this.autoRecharge, flags);
    }
}

/*
 * Wraps AutoRechargeInfo so it can travel in a Parcel, and hands out the app's own wrapper types
 * in place of the API types. Each getter builds a fresh AutoRechargeEx or MoneyAmount from the
 * value in the superclass. The base getters are overridden to return those wrappers, so any code
 * that asks for an AutoRecharge or Money gets the wrapper. writeToParcel and the Parcel
 * constructor must keep the same three-field order.
 */
package com.mimevan.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimevan.api.AutoRecharge;
import com.mimevan.api.AutoRechargeInfo;
import com.mimevan.api.Money;

public class AutoRechargeInfoEx extends AutoRechargeInfo implements Parcelable {

    public AutoRechargeInfoEx() {
    }

    /**
     * Copies the three values through the setters, so the wrapper holds the same auto recharge and
     * limit values as the source.
     */
    public AutoRechargeInfoEx(AutoRechargeInfo source) {
        setAutoRecharge(source.getAutoRecharge());
        setPurchaseLimitMax(source.getPurchaseLimitMax());
        setPurchaseLimitUsed(source.getPurchaseLimitUsed());
    }

    /**
     * Reads the recharge, the max limit and then the used limit, in the same order writeToParcel
     * writes them.
     */
    protected AutoRechargeInfoEx(Parcel in) {
        setAutoRecharge(in.readParcelable(getClass().getClassLoader()));
        setPurchaseLimitMax(in.readParcelable(getClass().getClassLoader()));
        setPurchaseLimitUsed(in.readParcelable(getClass().getClassLoader()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the wrapper objects built by the getters below, not the raw superclass values.
        dest.writeParcelable(getRecharge(), 0);
        dest.writeParcelable(getMaxLimit(), 0);
        dest.writeParcelable(getUsedLimit(), 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a new MoneyAmount on every call, so changing the returned object leaves the stored
     * value as it was.
     */
    public MoneyAmount getUsedLimit() {
        return new MoneyAmount(super.getPurchaseLimitUsed());
    }

    public MoneyAmount getMaxLimit() {
        return new MoneyAmount(super.getPurchaseLimitMax());
    }

    public AutoRechargeEx getRecharge() {
        return new AutoRechargeEx(super.getAutoRecharge());
    }

    @Override
    public AutoRecharge getAutoRecharge() {
        return getRecharge();
    }

    @Override
    public Money getPurchaseLimitMax() {
        return getMaxLimit();
    }

    @Override
    public Money getPurchaseLimitUsed() {
        return getUsedLimit();
    }

    public static final Creator<AutoRechargeInfoEx> CREATOR = new Creator<AutoRechargeInfoEx>() {
        @Override
        public AutoRechargeInfoEx createFromParcel(Parcel in) {
            return new AutoRechargeInfoEx(in);
        }

        @Override
        public AutoRechargeInfoEx[] newArray(int size) {
            return new AutoRechargeInfoEx[size];
        }
    };
}

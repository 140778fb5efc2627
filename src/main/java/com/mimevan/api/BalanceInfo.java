/*
 * Holds a main Money balance, a second Money balance and a list of Subscription objects, and can
 * be sent through a Parcel. Fields are written in the order balance, subscriptions, imtuBalance
 * and read back in the same order. The subscription list goes through writeTypedList and
 * createTypedArrayList with Subscription.CREATOR, so it comes back as a new ArrayList.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BalanceInfo extends Entity implements Parcelable {

    private Money balance;
    private Money imtuBalance;
    private List<Subscription> subscriptions;

    /**
     * Leaves subscriptions and imtuBalance null.
     */
    public BalanceInfo(Money balance) {
        this.setBalance(balance);
    }

    /**
     * Parameter order differs from the field order; the parcel order is fixed by writeToParcel.
     */
    public BalanceInfo(Money balance, List<Subscription> subscriptions, Money imtuBalance) {
        this.balance = balance;
        this.subscriptions = subscriptions;
        this.imtuBalance = imtuBalance;
    }

    public Money getBalance() {
        return balance;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public Money getImtuBalance() {
        return imtuBalance;
    }

    public void setBalance(Money balance) {
        this.balance = balance;
    }

    public void setSubscriptions(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void setImtuBalance(Money imtuBalance) {
        this.imtuBalance = imtuBalance;
    }

    public static final Parcelable.Creator<BalanceInfo> CREATOR
            = new Parcelable.Creator<BalanceInfo>() {
        public BalanceInfo createFromParcel(Parcel in) {
            return new BalanceInfo(in);
        }

        public BalanceInfo[] newArray(int size) {
            return new BalanceInfo[size];
        }
    };

    protected BalanceInfo(Parcel in) {
        balance = in.readParcelable(Money.class.getClassLoader());
        // A null list written by writeTypedList is read back as null, not as an empty list.
        subscriptions = in.createTypedArrayList(Subscription.CREATOR);
        imtuBalance = in.readParcelable(Money.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(balance, flags);
        dest.writeTypedList(subscriptions);
        dest.writeParcelable(imtuBalance, flags);
    }
}

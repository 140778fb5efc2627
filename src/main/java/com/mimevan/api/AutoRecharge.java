/*
 * Holds an auto-recharge setting: a status with its message, a store item, a minimum amount, a
 * recurring reference and a credit card, all sendable through a Parcel. Each Status carries an
 * integer key; the int constructor and getStatusJNI convert between keys and Status values through
 * fromKey and getKey. Parceling does not use the key: writeToParcel stores the enum ordinal, or -1
 * for a null status, and the Parcel constructor indexes values() with it. Fields are written and
 * read in the same fixed order.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoRecharge extends Entity implements Parcelable {

    public enum Status {
        kAutoRechargeError(0),
        kAutoRechargeEnabled(1),
        kAutoRechargeDisabled(2),
        kAutoRechargePending(3),
        kAutoRechargeLimitReached(4);

        /**
         * Keys equal the ordinals for the declared order 0 to 4. Parceling relies on the ordinal,
         * and the int constructor relies on the key.
         */
        private int key;

        Status(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        /**
         * Linear search over the constants. For example, 3 gives kAutoRechargePending, and any key
         * with no match, such as 7 or -1, falls back to kAutoRechargeError.
         */
        protected static Status fromKey(int key) {
            for (Status status : Status.values()) {
                if (status.getKey() == key) {
                    return status;
                }
            }

            return kAutoRechargeError;
        }
    }

    private StoreItemEntry item;
    private CreditCard card;
    private Money minAmount;
    private Status status;
    private String statusMessage;
    private String recurringRef;


    /**
     * Leaves every field null, including status.
     */
    public AutoRecharge() {}

    public AutoRecharge(Status status) {
        this.status = status;
    }

    /**
     * Unknown status keys become kAutoRechargeError through fromKey, not an exception.
     */
    public AutoRecharge(int statusKey, String statusMessage, StoreItemEntry item,
                        Money minAmount, String recurringRef, CreditCard card) {
        this(Status.fromKey(statusKey), statusMessage, item, minAmount, recurringRef, card);
    }

    public AutoRecharge(Status status, String statusMessage, StoreItemEntry item, Money minAmount,
                        String recurringRef, CreditCard card) {
        this.status = status;
        this.statusMessage = statusMessage;
        this.item = item;
        this.minAmount = minAmount;
        this.recurringRef = recurringRef;
        this.card = card;
    }

    public CreditCard getCard() {
        return card;
    }

    public StoreItemEntry getItem() {
        return item;
    }

    public Money getMinAmount() {
        return minAmount;
    }

    public String getRecurringRef() {
        return recurringRef;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Returns the key, not the ordinal. status must be set; after the no-argument constructor it
     * is null and this call throws NullPointerException.
     */
    protected int getStatusJNI() {
        return status.getKey();
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setCard(CreditCard card) {
        this.card = card;
    }

    public void setItem(StoreItemEntry item) {
        this.item = item;
    }

    public void setMinAmount(Money minAmount) {
        this.minAmount = minAmount;
    }

    public void setRecurringRef(String recurringRef) {
        this.recurringRef = recurringRef;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public static final Parcelable.Creator<AutoRecharge> CREATOR
            = new Parcelable.Creator<AutoRecharge>() {
        public AutoRecharge createFromParcel(Parcel in) {
            return new AutoRecharge(in);
        }

        public AutoRecharge[] newArray(int size) {
            return new AutoRecharge[size];
        }
    };

    protected AutoRecharge(Parcel in) {
        int tmpStatus = in.readInt();
        // -1 marks a null status. Any other value is used as an index into values(), so it must be
        // an ordinal written by writeToParcel.
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        this.statusMessage = in.readString();
        this.item = in.readParcelable(StoreItemEntry.class.getClassLoader());
        this.minAmount = in.readParcelable(Money.class.getClassLoader());
        this.recurringRef = in.readString();
        this.card = in.readParcelable(CreditCard.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the following writes must match the reads in the Parcel constructor:
        // status, statusMessage, item, minAmount, recurringRef, card.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.statusMessage);
        dest.writeParcelable(this.item, flags);
        dest.writeParcelable(this.minAmount, flags);
        dest.writeString(this.recurringRef);
        dest.writeParcelable(this.card, flags);
    }
}

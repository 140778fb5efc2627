/*
 * Holds limits for nymcard use and moves them across Android Parcels. There are five Money bounds
 * on amounts and credits and two int month limits. Values arrive either through the all-fields
 * constructor, which routes each one through its setter, or through CREATOR and the Parcel
 * constructor. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them. Setters store what they are given with no range or null checks, so a minimum larger than
 * its maximum is accepted.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

public class NymcardSettings extends Entity implements Parcelable {

    private Money                                            maxNymcardAmountPerMobilePerYear;
    private Money                                            maxNymcardAmount;
    private Money                                            minNymcardAmount;
    private Money                                            minNymcardCreditsAmount;
    private Money                                            maxNymcardCreditsAmount;
    private int                                              maxNymcardMonth;
    private int                                              maxNymcardMonthPerRecipient;

    /**
     * Android calls createFromParcel to rebuild an instance from a Parcel and newArray when it
     * needs a typed array; both only delegate.
     */
    public static final Parcelable.Creator<NymcardSettings> CREATOR = new Parcelable.Creator<NymcardSettings>() {
        @Override
        public NymcardSettings createFromParcel(Parcel source) {
            return new NymcardSettings(source);
        }

        @Override
        public NymcardSettings[] newArray(int size) {
            return new NymcardSettings[size];
        }
    };

    public NymcardSettings() {

    }

    /**
     * Takes maxNymcardCreditsAmount before minNymcardCreditsAmount, which is the reverse of the
     * Parcel order, so callers must follow this parameter order rather than the field order.
     */
    public NymcardSettings(Money maxNymcardAmountPerMobilePerYear, Money maxNymcardAmount, Money minNymcardAmount,
            Money maxNymcardCreditsAmount, Money minNymcardCreditsAmount,

            int maxNymcardMonth, int maxNymcardMonthPerRecipient) {
        super();
        setMaxNymcardAmountPerMobilePerYear(maxNymcardAmountPerMobilePerYear);

        setMaxNymcardAmount(maxNymcardAmount);

        setMinNymcardAmount(minNymcardAmount);

        setMaxNymcardCreditsAmount(maxNymcardCreditsAmount);

        setMinNymcardCreditsAmount(minNymcardCreditsAmount);

        setMaxNymcardMonth(maxNymcardMonth);

        setMaxNymcardMonthPerRecipient(maxNymcardMonthPerRecipient);

    }

    /**
     * Reads five Money values and then two ints in the same sequence writeToParcel uses; changing
     * one side without the other shifts every later field. The Money class loader lets
     * readParcelable find Money's CREATOR.
     */
    protected NymcardSettings(Parcel in) {
        this.maxNymcardAmountPerMobilePerYear = in.readParcelable(Money.class.getClassLoader());
        this.maxNymcardAmount = in.readParcelable(Money.class.getClassLoader());
        this.minNymcardAmount = in.readParcelable(Money.class.getClassLoader());
        this.minNymcardCreditsAmount = in.readParcelable(Money.class.getClassLoader());
        this.maxNymcardCreditsAmount = in.readParcelable(Money.class.getClassLoader());
        this.maxNymcardMonth = in.readInt();
        this.maxNymcardMonthPerRecipient = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Money getMaxNymcardAmount() {
        return maxNymcardAmount;
    }

    public Money getMaxNymcardAmountPerMobilePerYear() {
        return maxNymcardAmountPerMobilePerYear;
    }

    public Money getMaxNymcardCreditsAmount() {
        return maxNymcardCreditsAmount;
    }

    public int getMaxNymcardMonth() {
        return maxNymcardMonth;
    }

    public int getMaxNymcardMonthPerRecipient() {
        return maxNymcardMonthPerRecipient;
    }

    public Money getMinNymcardAmount() {
        return minNymcardAmount;
    }

    public Money getMinNymcardCreditsAmount() {
        return minNymcardCreditsAmount;
    }

    @Override
    public int hashCode() {
        // Combines only maxNymcardAmount, minNymcardAmount and minNymcardCreditsAmount, counting
        // null as 0. With all three null the result is 31*(31*(31*1+0)+0)+0 = 29791. The other
        // four fields never change the hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((maxNymcardAmount == null) ? 0 : maxNymcardAmount.hashCode());
        result = prime * result + ((minNymcardAmount == null) ? 0 : minNymcardAmount.hashCode());
        result = prime * result + ((minNymcardCreditsAmount == null) ? 0 : minNymcardCreditsAmount.hashCode());
        return result;
    }

    public void setMaxNymcardAmount(Money maxNymcardAmount) {
        this.maxNymcardAmount = maxNymcardAmount;
    }

    public void setMaxNymcardAmountPerMobilePerYear(Money maxNymcardAmountPerMobilePerYear) {
        this.maxNymcardAmountPerMobilePerYear = maxNymcardAmountPerMobilePerYear;
    }

    public void setMaxNymcardCreditsAmount(Money maxNymcardCreditsAmount) {
        this.maxNymcardCreditsAmount = maxNymcardCreditsAmount;
    }

    public void setMaxNymcardMonth(int maxNymcardMonth) {
        this.maxNymcardMonth = maxNymcardMonth;
    }

    public void setMaxNymcardMonthPerRecipient(int maxNymcardMonthPerRecipient) {
        this.maxNymcardMonthPerRecipient = maxNymcardMonthPerRecipient;
    }

    public void setMinNymcardAmount(Money minNymcardAmount) {
        this.minNymcardAmount = minNymcardAmount;
    }

    public void setMinNymcardCreditsAmount(Money minNymcardCreditsAmount) {
        this.minNymcardCreditsAmount = minNymcardCreditsAmount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.maxNymcardAmountPerMobilePerYear, flags);
        dest.writeParcelable(this.maxNymcardAmount, flags);
        dest.writeParcelable(this.minNymcardAmount, flags);
        dest.writeParcelable(this.minNymcardCreditsAmount, flags);
        dest.writeParcelable(this.maxNymcardCreditsAmount, flags);
        dest.writeInt(this.maxNymcardMonth);
        dest.writeInt(this.maxNymcardMonthPerRecipient);
    }
}

/*
 * Wraps a StoreItemEntry and works out the values shown for a store product: price minus VAT,
 * savings against the old price, discount percent, age in days and type checks. Each money getter
 * returns a new MoneyAmount built from the entry, so callers can change results freely. Items sort
 * by price minus VAT. Only the wrapped entry is put in a Parcel.
 */
package com.mimevan.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.broadcast.DateUtils;
import com.mimevan.android.R;
import com.mimevan.api.StoreItemEntry;

import java.util.Date;
import java.util.List;

public class StoreItem implements Parcelable, Comparable {

    private final StoreItemEntry item;

    private StoreItem(Parcel in) {
        item = in.readParcelable(StoreItem.class.getClassLoader());
    }

    public StoreItem(StoreItemEntry entry) {
        item = entry;
    }

    // -1 stands for an unlimited number of minutes
    public static String formatMinutes(int minutes) {
        return minutes != -1 ? String.valueOf(minutes) :
                BaseApplication.getInstance().getString(R.string.remaining_minutes_unlimited);
    }

    public StoreItemEntry getItem() {
        return item;
    }

    public boolean matchesCountries(List<String> countries) {
        List<String> itemMatcher = item.getPackCountries();
        // Both lists must be non-null, and List.equals needs the same entries in the same order,
        // so ["DE","FR"] does not match ["FR","DE"].
        return countries != null && itemMatcher != null &&
                countries.equals(itemMatcher);
    }

    public boolean isPopular() {
        return item.isPopular();
    }

    public boolean isOlderThan(int daysThreshold) {
        // The threshold counts as old, so an age of exactly daysThreshold days gives true.
        return getAgeDays() >= daysThreshold;
    }

    public MoneyAmount getTotalPrice() {
        // Price minus VAT, worked out on a copy. For example, a price of 12 with VAT 2 gives 10.
        return new MoneyAmount(getPriceAmount()).subtract(getVatAmount());
    }

    @Override
    public int compareTo(Object another) {
        // Null or non-StoreItem arguments always rank this item first with -1. Otherwise items
        // sort in ascending order of price minus VAT.
        return another == null || !(another instanceof StoreItem) ? -1 :  Float.compare(
                getTotalPrice().getValue(),
                ((StoreItem)another).getTotalPrice().getValue()
        );
    }

    public MoneyAmount getOldPrice() {
        return new MoneyAmount(item.getOldPrice());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getAgeDays() {
        return DateUtils.daysBetween(new Date(), item.getCreated());
    }

    public boolean isNew() {
        // New means less than one day old, as counted by getAgeDays.
        return !isOlderThan(1);
    }

    public int getDiscountPercent() {
        // Savings divided by old price, times 100, rounded. For example, an old price of 20 and a
        // price minus VAT of 15 give savings of 5 and 25 percent.
        return Math.round(getSavings().getValue() / getOldPrice().getValue() * 100f);
    }

    public MoneyAmount getSavings() {
        // Old price minus price minus VAT, on a copy so the stored old price is not changed.
        return new MoneyAmount(getOldPrice()).subtract(getTotalPrice());
    }

    public MoneyAmount getPriceAmount() {
        return new MoneyAmount(item.getPrice());
    }

    public MoneyAmount getVatAmount() {
        return new MoneyAmount(item.getVat());
    }

    public MoneyAmount getCreditsAmount() {
        return new MoneyAmount(item.getCredits());
    }

    public long getExpiresTime() {
        // Returns the number of days that DateUtils.daysSince reports for the expiry date.
        return DateUtils.daysSince(item.getExpires());
    }

    public boolean isCallPack() {
        return "cp".equals(item.getType());
    }

    public boolean isCountryMinutes() {
        return "cm".equals(item.getType());
    }

    public boolean isCredits() {
        return "credits".equals(item.getType());
    }

    public List<String> getPackCountries() {
        return item.getPackCountries();
    }

    public String getType() {
        return item.getType();
    }

    public int getPackMinutes() {
        return item.getPackMinutes();
    }

    public int getPackCountriesSize() {
        return item.getPackCountriesSize();
    }

    public Date getExpires() {
        return item.getExpires();
    }

    @Override
    public String toString() {
        return "StoreItemEx{" +
                "mItem=" + item +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the entry is written; the Parcel constructor reads it back with this class's
        // loader.
        dest.writeParcelable(item, flags);
    }

    public boolean isDisabled() {
        return item.isDisabled();
    }

    public static final Creator<StoreItem> CREATOR = new Creator<StoreItem>() {
        @Override
        public StoreItem createFromParcel(Parcel in) {
            return new StoreItem(in);
        }

        @Override
        public StoreItem[] newArray(int size) {
            return new StoreItem[size];
        }
    };
}

/*
 * Bundles a purchase of one store item and its quantity with two optional groups of detail fields,
 * and moves the bundle between Android components as a Parcel. The first group is plain; the
 * second is prefixed nymcard and adds personal fields, a date and a saved card. Both public
 * constructors pass each value to its setter, which stores it as is with no checks. The protected
 * Parcel constructor and writeToParcel must handle the sixteen fields in the same order and with
 * the same encodings, and CREATOR is what Android uses to rebuild instances.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Payment2Item extends Entity implements Parcelable {

    /**
     * The item being bought; it travels as a nested Parcelable, so StoreItemEntry must itself
     * implement Parcelable.
     */
    private StoreItemEntry main_item;
    /**
     * Number of units of main_item; there is no range check, so zero or negative values are stored
     * and parcelled unchanged.
     */
    private int main_quantity;

    /**
     * First detail group; any of these may stay null, and writeString and readString carry a null
     * through a Parcel as null.
     */
    private String details_imtu_ref;
    private String details_imtu_msisdn;
    private String details_imtu_msisdn_contact;
    /**
     * Stays false when the two-argument constructor is used; it travels in a Parcel as a single
     * byte.
     */
    private boolean details_credits_auto_recharge;
    /**
     * May be null; writeParcelable and readParcelable carry a null reference through the Parcel.
     */
    private Money details_credits_bonus;

    /**
     * Second detail group, prefixed nymcard; it repeats the reference and MSISDN of the first
     * group and adds name, birth date, address, city, postal code and a saved card.
     */
    private String details_nymcard_imtu_ref;
    private String details_nymcard_imtu_msisdn;
    private String details_nymcard_imtu_msisdn_first_name;
    private String details_nymcard_imtu_msisdn_last_name;
    /**
     * Parcelled as its millisecond value, with -1 marking a null date.
     */
    private Date details_nymcard_imtu_msisdn_dob;
    private String details_nymcard_imtu_msisdn_address;
    private String details_nymcard_imtu_msisdn_city;
    private String details_nymcard_imtu_msisdn_postal_code;
    /**
     * Written last in writeToParcel, so it must also be read last in the Parcel constructor.
     */
    private SavedCreditCard details_nymcard_credit_card;

    /**
     * Constructs payment 2 item with only the main quantity and item
     *
     * @param mainQuantity The main quantity to buy
     * @param mainItem     The main item to buy
     */
    public Payment2Item(int mainQuantity, StoreItemEntry mainItem) {
        // Only these two fields are set; the fourteen detail fields keep their Java defaults, null
        // for objects and false for the auto-recharge flag.
        setMainQuantity(mainQuantity);
        setMainItem(mainItem);
    }

    /**
     * Constructs payment 2 item with all details
     *
     * @param mainQuantity     The main quantity to buy
     * @param mainItem         The main item to buy
     * @param detailsImtuRef   The IMTU reference
     * @param detailsImtuMsisdn The IMTU MSISDN
     * @param detailsImtuMsisdnContact The IMTU MSISDN contact
     * @param detailsCreditsAutoRecharge The IMTU credits auto recharge
     * @param detailsCreditsBonus The IMTU credits bonus
     * @param detailsNymcardImtuRef The IMTU reference
     * @param detailsNymcardImtuMsisdn The IMTU MSISDN
     * @param detailsNymcardImtuMsisdnFirstName The IMTU MSISDN first name
     * @param detailsNymcardImtuMsisdnLastName The IMTU MSISDN last name
     * @param detailsNymcardImtuMsisdnDob The IMTU MSISDN DOB
     * @param detailsNymcardImtuMsisdnAddress The IMTU MSISDN address
     * @param detailsNymcardImtuMsisdnCity The IMTU MSISDN city
     * @param detailsNymcardImtuMsisdnPostalCode The IMTU MSISDN postal code
     * @param detailsNymcardCreditCard The saved credit card entry for this nymcard
     */
    public Payment2Item(int mainQuantity, StoreItemEntry mainItem,
                        String detailsImtuRef, String detailsImtuMsisdn, String detailsImtuMsisdnContact,
                        boolean detailsCreditsAutoRecharge, Money detailsCreditsBonus,
                        String detailsNymcardImtuRef, String detailsNymcardImtuMsisdn,
                        String detailsNymcardImtuMsisdnFirstName, String detailsNymcardImtuMsisdnLastName,
                        Date detailsNymcardImtuMsisdnDob, String detailsNymcardImtuMsisdnAddress,
                        String detailsNymcardImtuMsisdnCity, String detailsNymcardImtuMsisdnPostalCode,
                        SavedCreditCard detailsNymcardCreditCard) {
        // Each argument goes to its setter in declaration order; nothing is validated, so null is
        // accepted for every object field.
        setMainQuantity(mainQuantity);
        setMainItem(mainItem);
        setDetailsImtuRef(detailsImtuRef);
        setDetailsImtuMsisdn(detailsImtuMsisdn);
        setDetailsImtuMsisdnContact(detailsImtuMsisdnContact);
        setDetailsCreditsAutoRecharge(detailsCreditsAutoRecharge);
        setDetailsCreditsBonus(detailsCreditsBonus);
        setDetailsNymcardImtuRef(detailsNymcardImtuRef);
        setDetailsNymcardImtuMsisdn(detailsNymcardImtuMsisdn);
        setDetailsNymcardImtuMsisdnFirstName(detailsNymcardImtuMsisdnFirstName);
        setDetailsNymcardImtuMsisdnLastName(detailsNymcardImtuMsisdnLastName);
        setDetailsNymcardImtuMsisdnDob(detailsNymcardImtuMsisdnDob);
        setDetailsNymcardImtuMsisdnAddress(detailsNymcardImtuMsisdnAddress);
        setDetailsNymcardImtuMsisdnCity(detailsNymcardImtuMsisdnCity);
        setDetailsNymcardImtuMsisdnPostalCode(detailsNymcardImtuMsisdnPostalCode);
        setDetailsNymcardCreditCard(detailsNymcardCreditCard);
    }

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel; Parcel data carries no field
     * names, so each read must match the write at the same position, or every later field would
     * get the wrong value.
     */
    protected Payment2Item(Parcel in) {
        main_quantity = in.readInt();
        // The class loader of StoreItemEntry lets readParcelable find that type's CREATOR.
        main_item = in.readParcelable(StoreItemEntry.class.getClassLoader());
        details_imtu_ref = in.readString();
        details_imtu_msisdn = in.readString();
        details_imtu_msisdn_contact = in.readString();
        // Any non-zero byte reads back as true; writeToParcel only writes 1 or 0, so true is
        // written as 1 and read back as true.
        details_credits_auto_recharge = in.readByte() != 0;
        details_credits_bonus = in.readParcelable(Money.class.getClassLoader());
        details_nymcard_imtu_ref = in.readString();
        details_nymcard_imtu_msisdn = in.readString();
        details_nymcard_imtu_msisdn_first_name = in.readString();
        details_nymcard_imtu_msisdn_last_name = in.readString();
        // A written -1 becomes null; any other value, for example 0, becomes new Date(0), the
        // epoch instant.
        long tmp_details_nymcard_imtu_msisdn_dob = in.readLong();
        details_nymcard_imtu_msisdn_dob = tmp_details_nymcard_imtu_msisdn_dob == -1 ? null : new Date(tmp_details_nymcard_imtu_msisdn_dob);
        details_nymcard_imtu_msisdn_address = in.readString();
        details_nymcard_imtu_msisdn_city = in.readString();
        details_nymcard_imtu_msisdn_postal_code = in.readString();
        details_nymcard_credit_card = in.readParcelable(SavedCreditCard.class.getClassLoader());
    }

    public boolean getDetailsCreditsAutoRecharge() {
        return details_credits_auto_recharge;
    }

    public Money getDetailsCreditsBonus() {
        return details_credits_bonus;
    }

    public String getDetailsImtuMsisdn() {
        return details_imtu_msisdn;
    }

    public String getDetailsImtuMsisdnContact() {
        return details_imtu_msisdn_contact;
    }

    public String getDetailsImtuRef() {
        return details_imtu_ref;
    }

    public SavedCreditCard getDetailsNymcardCreditCard() {
        return details_nymcard_credit_card;
    }

    public String getDetailsNymcardImtuMsisdn() {
        return details_nymcard_imtu_msisdn;
    }

    public String getDetailsNymcardImtuMsisdnAddress() {
        return details_nymcard_imtu_msisdn_address;
    }

    public String getDetailsNymcardImtuMsisdnCity() {
        return details_nymcard_imtu_msisdn_city;
    }

    public Date getDetailsNymcardImtuMsisdnDob() {
        return details_nymcard_imtu_msisdn_dob;
    }

    public String getDetailsNymcardImtuMsisdnFirstName() {
        return details_nymcard_imtu_msisdn_first_name;
    }

    public String getDetailsNymcardImtuMsisdnLastName() {
        return details_nymcard_imtu_msisdn_last_name;
    }

    public String getDetailsNymcardImtuMsisdnPostalCode() {
        return details_nymcard_imtu_msisdn_postal_code;
    }

    public String getDetailsNymcardImtuRef() {
        return details_nymcard_imtu_ref;
    }

    public StoreItemEntry getMainItem() {
        return main_item;
    }

    public int getMainQuantity() {
        return main_quantity;
    }

    public void setDetailsCreditsAutoRecharge(boolean detailsCreditsAutoRecharge) {
        details_credits_auto_recharge = detailsCreditsAutoRecharge;
    }

    public void setDetailsCreditsBonus(Money detailsCreditsBonus) {
        details_credits_bonus = detailsCreditsBonus;
    }

    public void setDetailsImtuMsisdn(String detailsImtuMsisdn) {
        details_imtu_msisdn = detailsImtuMsisdn;
    }

    public void setDetailsImtuMsisdnContact(String detailsImtuMsisdnContact) {
        details_imtu_msisdn_contact = detailsImtuMsisdnContact;
    }

    public void setDetailsImtuRef(String detailsImtuRef) {
        details_imtu_ref = detailsImtuRef;
    }

    public void setDetailsNymcardCreditCard(SavedCreditCard detailsNymcardCreditCard) {
        details_nymcard_credit_card = detailsNymcardCreditCard;
    }

    public void setDetailsNymcardImtuMsisdn(String detailsNymcardImtuMsisdn) {
        details_nymcard_imtu_msisdn = detailsNymcardImtuMsisdn;
    }

    public void setDetailsNymcardImtuMsisdnAddress(String detailsNymcardImtuMsisdnAddress) {
        details_nymcard_imtu_msisdn_address = detailsNymcardImtuMsisdnAddress;
    }

    public void setDetailsNymcardImtuMsisdnCity(String detailsNymcardImtuMsisdnCity) {
        details_nymcard_imtu_msisdn_city = detailsNymcardImtuMsisdnCity;
    }

    public void setDetailsNymcardImtuMsisdnDob(Date detailsNymcardImtuMsisdnDob) {
        details_nymcard_imtu_msisdn_dob = detailsNymcardImtuMsisdnDob;
    }

    public void setDetailsNymcardImtuMsisdnFirstName(String detailsNymcardImtuMsisdnFirstName) {
        details_nymcard_imtu_msisdn_first_name = detailsNymcardImtuMsisdnFirstName;
    }

    public void setDetailsNymcardImtuMsisdnLastName(String detailsNymcardImtuMsisdnLastName) {
        details_nymcard_imtu_msisdn_last_name = detailsNymcardImtuMsisdnLastName;
    }

    public void setDetailsNymcardImtuMsisdnPostalCode(String detailsNymcardImtuMsisdnPostalCode) {
        details_nymcard_imtu_msisdn_postal_code = detailsNymcardImtuMsisdnPostalCode;
    }

    public void setDetailsNymcardImtuRef(String detailsNymcardImtuRef) {
        details_nymcard_imtu_ref = detailsNymcardImtuRef;
    }

    public void setMainItem(StoreItemEntry mainItem) {
        main_item = mainItem;
    }

    public void setMainQuantity(int mainQuantity) {
        main_quantity = mainQuantity;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcelled data holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here fixes the read order in the Parcel constructor: quantity, item, the first
        // detail group, then the nymcard group ending with the saved card.
        dest.writeInt(main_quantity);
        // flags are passed on so nested Parcelables see the same write flags as this object.
        dest.writeParcelable(main_item, flags);
        dest.writeString(details_imtu_ref);
        dest.writeString(details_imtu_msisdn);
        dest.writeString(details_imtu_msisdn_contact);
        // The boolean is written as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (details_credits_auto_recharge ? 1 : 0));
        dest.writeParcelable(details_credits_bonus, flags);
        dest.writeString(details_nymcard_imtu_ref);
        dest.writeString(details_nymcard_imtu_msisdn);
        dest.writeString(details_nymcard_imtu_msisdn_first_name);
        dest.writeString(details_nymcard_imtu_msisdn_last_name);
        // A null date is written as -1; otherwise getTime() gives milliseconds since the epoch.
        dest.writeLong(details_nymcard_imtu_msisdn_dob != null ? details_nymcard_imtu_msisdn_dob.getTime() : -1);
        dest.writeString(details_nymcard_imtu_msisdn_address);
        dest.writeString(details_nymcard_imtu_msisdn_city);
        dest.writeString(details_nymcard_imtu_msisdn_postal_code);
        dest.writeParcelable(details_nymcard_credit_card, flags);
    }

    /**
     * Android looks up this static field by name to recreate instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<Payment2Item> CREATOR = new Creator<Payment2Item>() {
        @Override
        public Payment2Item createFromParcel(Parcel in) {
            return new Payment2Item(in);
        }

        @Override
        public Payment2Item[] newArray(int size) {
            return new Payment2Item[size];
        }
    };

}

/*
 * Holds a bank account's name, number, IBAN, SWIFT code, bank name and bank address as strings,
 * and can be sent through a Parcel. The six fields are written by writeToParcel and read by the
 * Parcel constructor in one fixed order: name, number, IBAN, SWIFT, bank name, address. Every
 * field is a String, so swapping two reads or writes, or two constructor arguments, still compiles
 * but mixes up the values.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

public class BankTransfer extends Entity implements Parcelable {

    /**
     * Fields use underscore names while the getters and setters use camel case, for example
     * acc_iban with getAccIban.
     */
    private String acc_name;
    private String acc_number;
    private String acc_iban;
    private String acc_swift;
    private String bank_name;
    private String bank_address;

    /**
     * Leaves every field null; writeString accepts null and readString returns it as null, so an
     * empty instance also parcels.
     */
    public BankTransfer() {}

    /**
     * Arguments follow the same order as the parcel.
     */
    public BankTransfer(String acc_name, String acc_number, String acc_iban, String acc_swift,
                        String bank_name, String bank_address) {
        this.acc_name = acc_name;
        this.acc_number = acc_number;
        this.acc_iban = acc_iban;
        this.acc_swift = acc_swift;
        this.bank_name = bank_name;
        this.bank_address = bank_address;
    }

    public String getAccIban() {
        return acc_iban;
    }

    public String getAccName() {
        return acc_name;
    }

    public String getAccNumber() {
        return acc_number;
    }

    public String getAccSwift() {
        return acc_swift;
    }

    public String getBankAddress() {
        return bank_address;
    }

    public String getBankName() {
        return bank_name;
    }

    public void setAccIban(String acc_iban) {
        this.acc_iban = acc_iban;
    }

    public void setAccName(String acc_name) {
        this.acc_name = acc_name;
    }

    public void setAccNumber(String acc_number) {
        this.acc_number = acc_number;
    }

    public void setAccSwift(String acc_swift) {
        this.acc_swift = acc_swift;
    }

    public void setBankAddress(String bank_address) {
        this.bank_address = bank_address;
    }

    public void setBankName(String bank_name) {
        this.bank_name = bank_name;
    }

    public static final Parcelable.Creator<BankTransfer> CREATOR
            = new Parcelable.Creator<BankTransfer>() {
        public BankTransfer createFromParcel(Parcel in) {
            return new BankTransfer(in);
        }

        public BankTransfer[] newArray(int size) {
            return new BankTransfer[size];
        }
    };

    /**
     * Reads must follow the write order in writeToParcel exactly; a field added to one method must
     * be added at the same position in the other.
     */
    protected BankTransfer(Parcel in) {
        this.acc_name = in.readString();
        this.acc_number = in.readString();
        this.acc_iban = in.readString();
        this.acc_swift = in.readString();
        this.bank_name = in.readString();
        this.bank_address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout that the Parcel constructor reads back.
        dest.writeString(this.acc_name);
        dest.writeString(this.acc_number);
        dest.writeString(this.acc_iban);
        dest.writeString(this.acc_swift);
        dest.writeString(this.bank_name);
        dest.writeString(this.bank_address);
    }
}

/*
 * Carries five optional text messages, one each for full name, mobile, phone, billing currency and
 * display currency, and moves them between Android components as a Parcel. The public constructor
 * assigns fields directly, while the Parcel constructor and writeToParcel must use the same field
 * order.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A model to hold the validation messages of a profile
 */
public class ProfileErrorMessage extends Entity implements Parcelable {

    /**
     * Each message is a String that may be null; a null survives the Parcel round trip because
     * writeString and readString support it.
     */
    private String fullNameError;
    private String mobileError;
    private String phoneError;
    private String billingCurrencyError;
    private String displayCurrencyError;

    /**
     * Reads in the order writeToParcel writes: full name, mobile, phone, billing currency, display
     * currency.
     */
    protected ProfileErrorMessage(Parcel in) {
        fullNameError = in.readString();
        mobileError = in.readString();
        phoneError = in.readString();
        billingCurrencyError = in.readString();
        displayCurrencyError = in.readString();
    }

    /**
     * Assigns the arguments straight to the fields with no checks, so any of them may be null or
     * empty.
     */
    public ProfileErrorMessage(String fullNameError,
                               String mobileError,
                               String phoneError,
                               String billingCurrencyError,
                               String displayCurrencyError) {
        this.fullNameError = fullNameError;
        this.mobileError = mobileError;
        this.phoneError = phoneError;
        this.billingCurrencyError = billingCurrencyError;
        this.displayCurrencyError = displayCurrencyError;
    }

    public String getBillingCurrencyError() {
        return billingCurrencyError;
    }

    public String getDisplayCurrencyError() {
        return displayCurrencyError;
    }

    public String getFullNameError() {
        return fullNameError;
    }

    public String getMobileError() {
        return mobileError;
    }

    public String getPhoneError() {
        return phoneError;
    }

    public void setBillingCurrencyError(String billingCurrencyError) {
        this.billingCurrencyError = billingCurrencyError;
    }

    public void setDisplayCurrencyError(String displayCurrencyError) {
        this.displayCurrencyError = displayCurrencyError;
    }

    public void setFullNameError(String fullNameError) {
        this.fullNameError = fullNameError;
    }

    public void setMobileError(String mobileError) {
        this.mobileError = mobileError;
    }

    public void setPhoneError(String phoneError) {
        this.phoneError = phoneError;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping two writes here without the same swap in the Parcel constructor would, for
        // example, put the mobile message into phoneError.
        dest.writeString(fullNameError);
        dest.writeString(mobileError);
        dest.writeString(phoneError);
        dest.writeString(billingCurrencyError);
        dest.writeString(displayCurrencyError);
    }

    /**
     * Android finds this static field by name when unparcelling instances or arrays.
     */
    public static final Creator<ProfileErrorMessage> CREATOR = new Creator<ProfileErrorMessage>() {
        @Override
        public ProfileErrorMessage createFromParcel(Parcel in) {
            return new ProfileErrorMessage(in);
        }

        @Override
        public ProfileErrorMessage[] newArray(int size) {
            return new ProfileErrorMessage[size];
        }
    };
}

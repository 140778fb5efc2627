/*
 * Saved credit card that adds a token string kept next to the card data. The token is written
 * after the superclass fields in a Parcel and read back in that same place. Building from a
 * SavedCreditCard does not set a token.
 */
package com.mimevan.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimevan.api.SavedCreditCard;

public class SavedCardItem extends SavedCreditCard {

    protected SavedCardItem(Parcel in) {
        // Superclass fields must be read first, because writeToParcel writes them before the
        // token.
        super(in);
        token = in.readString();
    }

    public SavedCardItem() {
    }

    /**
     * Copies id, default flag, gateway, contract and card; the token stays null until setToken is
     * called.
     */
    public SavedCardItem(SavedCreditCard source) {
        super(source.getId(), source.isDefault(), source.getGateway(), source.getContractJNI(), source.getCard());
    }

    public static final Parcelable.Creator<SavedCardItem> CREATOR = new Parcelable.Creator<SavedCardItem>() {
        @Override
        public SavedCardItem createFromParcel(Parcel in) {
            return new SavedCardItem(in);
        }

        @Override
        public SavedCardItem[] newArray(int size) {
            return new SavedCardItem[size];
        }
    };

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private String token;

    @Override
    public String toString() {
        return "SavedCreditCardEx{" +
                "id='" + getId() + '\'' +
                ", isDefault=" + isDefault() +
                ", gateway='" + getGateway() + '\'' +
                ", contract=" + getContract() +
                ", card=" + getCard() +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Super first, then the token, matching the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(token);
    }
}

package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A credit card saved at a payment gateway, optionally with a recurring payment contract.
 */
public class SavedCreditCard extends Entity implements Parcelable {
    /**
     * Is this credit card the one marked as default for the user?
     */
    private boolean isDefault;

    /**
     * Gateway-specific ID for the card
     */
    private String id;

    /**
     * Short string identifying the gateway of the card.
     */
    private String gateway;

    /**
     * Recurring payment contract of the card, or `null`.
     */
    private Payment.RecurringContract contract;

    /**
     * Basic card details
     */
    private CreditCard card;

    /**
     * Creates an empty object.
     */
    public SavedCreditCard() {
        // An empty card is not the default, and its id, gateway, contract and card stay null until
        // set.
        this.isDefault = false;
    }

    /**
     * Creates a new object with provided parameters, taking the contract as its native key.
     */
    protected SavedCreditCard(String id, boolean isDefault, String gateway, int contract, CreditCard card) {
        // The contract arrives as its native key and is turned into an enum constant here, unlike
        // the public constructor, which takes the constant itself.
        this.id = id;
        this.isDefault = isDefault;
        this.gateway = gateway;
        this.contract = Payment.RecurringContract.fromKey(contract);
        this.card = card;
    }

    /**
     * Creates a new object with provided parameters.
     */
    public SavedCreditCard(String id, boolean isDefault, String gateway, Payment.RecurringContract contract, CreditCard card) {
        this.id = id;
        this.isDefault = isDefault;
        this.gateway = gateway;
        this.contract = contract;
        this.card = card;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: id, isDefault, gateway,
     * contract, card. Changing one side alone misreads every later field.
     */
    protected SavedCreditCard(Parcel in) {
        id = in.readString();
        isDefault = in.readByte() != 0;
        gateway = in.readString();
        int _contractTmp = in.readInt();
        // The contract travels as its enum ordinal, not its native key, and -1 stands for no
        // contract. Reordering the RecurringContract constants changes which constant a stored
        // ordinal names.
        contract = _contractTmp == -1 ? null : Payment.RecurringContract.values()[_contractTmp];
        card = in.readParcelable(CreditCard.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // The flag is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeString(gateway);
        dest.writeInt(contract == null ? -1 : contract.ordinal());
        dest.writeParcelable(card, flags);
    }

    public static final Creator<SavedCreditCard> CREATOR = new Creator<SavedCreditCard>() {
        @Override
        public SavedCreditCard createFromParcel(Parcel in) {
            return new SavedCreditCard(in);
        }

        @Override
        public SavedCreditCard[] newArray(int size) {
            return new SavedCreditCard[size];
        }
    };

    public CreditCard getCard() {
        return card;
    }

    public Payment.RecurringContract getContract() {
        return contract;
    }

    /**
     * Returns the key of the recurring contract for native code.
     *
     * @return Key of the contract, or the key of `kNone` if no contract is set.
     */
    public int getContractJNI() {
        // Native code always gets a key: a missing contract is reported as the kNone key, never as
        // null.
        return contract == null ? Payment.RecurringContract.kNone.getKey() : contract.getKey();
    }

    public String getGateway() {
        return gateway;
    }

    public String getId() {
        return id;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Sets credit card details.
     */
    public void setCard(CreditCard card) {
        this.card = card;
    }

    /**
     * Sets recurring contract.
     */
    public void setContract(Payment.RecurringContract contract) {
        this.contract = contract;
    }

    /**
     * Sets gateway identifier.
     */
    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    /**
     * Sets the gateway-specific card identifier.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets whether this is the default card for the user.
     * @param isDefault `true` if this is the default card of the user, otherwise `false`.
     */
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}

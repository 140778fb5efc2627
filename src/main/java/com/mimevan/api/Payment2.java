/*
 * Models a payment made by card, Western Union, bank transfer or another method, and passes it
 * across Android Parcels. It holds the status, timestamps, a reference and a list of Payment2Item
 * entries. The no-arg constructor sets method and status to kError and starts an empty item list;
 * the field constructors build on it, and the int-keyed protected one converts native codes
 * through fromKey. The JNI getters turn the enums back into keys, defaulting null to kError. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Payment2 extends Entity implements Parcelable {

    public enum Status {

        kAuthorized(0), kRefused(1), kCancelled(2), kPending(3), kError(4), kPending3ds(5), kPendingKyc(6);

        /**
         * Scans the constants by key; an unrecognised key such as 7 maps to kError, whose key is
         * 4.
         */
        protected static Status fromKey(int key) {
            for (Status item : Status.values())
                if (item.getKey() == key) return item;
            return kError;
        }

        private int key;

        private Status(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    public enum Method {

        kError(0), kCreditCard(1), kWesternUnion(2), kBankTransfer(3), kWallet(4), kAdmin(5);

        /**
         * An unrecognised key such as 6 maps to kError, which in this enum has key 0.
         */
        protected static Method fromKey(int key) {
            for (Method item : Method.values())
                if (item.getKey() == key) return item;
            return kError;
        }

        private int key;

        private Method(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    private SavedCreditCard credit_card;

    /**
     * Written only through setEncryptedCreditCard and read back by the private getter; it travels
     * in the Parcel as a string right after credit_card.
     */
    private String     encrypted_credit_card;
    private Method          method;
    private Status          status;
    private String     status_message;
    private Date            created;
    private Date            modified;
    private String     ref;
    private List<Payment2Item> items;
    private WesternUnion western_union;
    private BankTransfer bank_transfer;

    public static final Parcelable.Creator<Payment2> CREATOR =
            new Parcelable.Creator<Payment2>() {
        @Override
        public Payment2 createFromParcel(Parcel source) {
            return new Payment2(source);
        }

        @Override
        public Payment2[] newArray(int size) {
            return new Payment2[size];
        }
    };

    /**
     * Starts method and status at kError rather than null and gives items an empty list, so
     * addItem works straight away.
     */
    public Payment2() {
        this.method = Method.kError;
        this.status = Status.kError;
        this.items = new ArrayList<Payment2Item>();
    }

    public Payment2(String ref, Method method, Status status, String status_message, Date created,
            Date modified, SavedCreditCard credit_card, WesternUnion western_union, BankTransfer bank_transfer) {
        this();
        this.ref = ref;
        this.method = method;
        this.status = status;
        this.status_message = status_message;
        this.created = created;
        this.modified = modified;
        this.credit_card = credit_card;
        this.western_union = western_union;
        this.bank_transfer = bank_transfer;
    }

    /**
     * Native codes pass through fromKey, so out-of-range values become kError instead of throwing.
     */
    protected Payment2(String ref, int method, int status, String status_message, Date created,
            Date modified, SavedCreditCard credit_card, WesternUnion western_union, BankTransfer bank_transfer) {
        this(ref, Method.fromKey(method), Status.fromKey(status), status_message, created, modified,
                credit_card, western_union, bank_transfer);
    }

    /**
     * Enums are rebuilt with values()[ordinal], -1 meaning null, and dates use -1 for null. items
     * starts as an empty list and readList appends the entries that writeList stored.
     */
    protected Payment2(Parcel in) {
        this.ref = in.readString();
        int tmpMethod = in.readInt();
        this.method = tmpMethod == -1 ? null : Method.values()[tmpMethod];
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        this.status_message = in.readString();
        long tmpCreated = in.readLong();
        this.created = tmpCreated == -1 ? null : new Date(tmpCreated);
        long tmpModified = in.readLong();
        this.modified = tmpModified == -1 ? null : new Date(tmpModified);
        this.credit_card = in.readParcelable(SavedCreditCard.class.getClassLoader());
        this.encrypted_credit_card = in.readString();
        this.western_union = in.readParcelable(WesternUnion.class.getClassLoader());
        this.bank_transfer = in.readParcelable(BankTransfer.class.getClassLoader());
        this.items = new ArrayList<Payment2Item>();
        in.readList(this.items, Payment2Item.class.getClassLoader());
    }

    private String getEncryptedCreditCard() {
        return encrypted_credit_card;
    }

    public void addItem(Payment2Item item) {
        items.add(item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BankTransfer getBankTransfer() {
        return bank_transfer;
    }

    public Date getCreated() {
        return created;
    }

    public SavedCreditCard getCreditCard() {
        return credit_card;
    }

    /**
     * Delegates to List.get, so an index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public Payment2Item getItem(int index) {
        return items.get(index);
    }

    public List<Payment2Item> getItems() {
        return items;
    }

    /**
     * Returns 0 for a null list, which setItems is able to store.
     */
    public int getItemsSize() {
        return items == null ? 0 : items.size();
    }

    public Method getMethod() {
        return method;
    }

    /**
     * Null becomes kError's key 0, so native code receives a value from 0 to 5.
     */
    protected int getMethodJNI() {
        return method != null ? method.getKey() : Method.kError.getKey();
    }

    public Date getModified() {
        return modified;
    }

    public String getRef() {
        return ref;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Null becomes kError's key 4, so the result is always between 0 and 6.
     */
    protected int getStatusJNI() {
        return status != null ? status.getKey() : Status.kError.getKey();
    }

    public String getStatusMessage() {
        return status_message;
    }

    public WesternUnion getWesternUnion() {
        return western_union;
    }

    public void setBankTransfer(BankTransfer bank_transfer) {
        this.bank_transfer = bank_transfer;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setCreditCard(SavedCreditCard credit_card) {
        this.credit_card = credit_card;
    }

    public void setEncryptedCreditCard(String encrypted_credit_card) {
        this.encrypted_credit_card = encrypted_credit_card;
    }

    /**
     * Stores the list by reference, so later changes made by the caller show through getItems.
     */
    public void setItems(List<Payment2Item> items) {
        this.items = items;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setStatusMessage(String status_message) {
        this.status_message = status_message;
    }

    public void setWesternUnion(WesternUnion western_union) {
        this.western_union = western_union;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ref);
        dest.writeInt(this.method == null ? -1 : this.method.ordinal());
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.status_message);
        dest.writeLong(this.created != null ? this.created.getTime() : -1);
        dest.writeLong(this.modified != null ? this.modified.getTime() : -1);
        dest.writeParcelable(this.credit_card, flags);
        dest.writeString(this.encrypted_credit_card);
        dest.writeParcelable(this.western_union, flags);
        dest.writeParcelable(this.bank_transfer, flags);
        dest.writeList(this.items);
    }
}

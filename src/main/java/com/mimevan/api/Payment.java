/*
 * Models a store purchase and carries it across Android Parcels. It holds the item and quantity,
 * name-to-value item details, card, recurring settings, status, timestamps, 3-D Secure data and
 * auto-recharge data. Public constructors start from the no-arg form, which funnels into the full
 * protected constructor, and then set fields for a one-off, recurring or reference-based payment.
 * The int-keyed protected constructor turns raw keys into enums through fromKey, while the JNI
 * getters turn enums back into keys, with defaults for null. The Parcel form stores enums by
 * ordinal, not by key.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimevan.api.phone.engine.jni.types.PairString;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Payment extends Entity implements Parcelable {

    public enum RecurringContract {

        kNone(0), kAuto(1), kVerify(2);

        /**
         * Finds the constant for a numeric key by linear scan; a key with no match, such as 7,
         * yields kNone rather than an exception.
         */
        public static RecurringContract fromKey(int key) {
            for (RecurringContract item : RecurringContract.values())
                if (item.getKey() == key) return item;
            return kNone;
        }

        private int key;

        private RecurringContract(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    public enum Status {

        kAuthorized(0), kRefused(1), kCancelled(2), kPending(3), kError(4), kPending3ds(5);

        /**
         * Unknown keys fall back to kError, so a key of 9 yields kError, the same as the real key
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

    private StoreItemEntry  item;
    private int             itemQuantity;
    /**
     * Every constructor leaves this map non-null, and hasItemDetail, getItemDetail and
     * writeToParcel rely on that.
     */
    private Map<String, String> itemDetails;
    private AutoRecharge    autoRecharge;
    private String     ref;
    private String     imtuRef;
    private CreditCard      card;
    private boolean         recurring;
    private String     recurringRef;
    private RecurringContract   recurringContract;
    private Status          status;
    private String     status_message;
    private String     gateway;
    private Date            created;
    private Date            modified;
    private PairString      details;
    private Payment3ds      payment3ds;

    public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    /**
     * Delegates to the full constructor with itemQuantity 1, recurring false and every reference
     * null; the null itemDetails becomes an empty map there.
     */
    public Payment() {
        this(null, 1, null, null, null, false, null, null, null, null, null, null, null, null, null,
                null, null);
    }

    /**
     * Builds a payment for one store item by id and marks it kAuthorized at once, unlike the other
     * public constructors, whose status stays null.
     */
    public Payment(int itemId) {
        this();
        setItemStore(new StoreItemEntry(itemId));
        setStatus(Status.kAuthorized);
    }

    protected Payment(StoreItemEntry item, int itemQuantity, String imtuRef, String ref,
            CreditCard card, boolean recurring, String recurringRef,
            RecurringContract recurringContract, Status status, String unknownStatus,
            String gateway, Date created, Date modified, PairString details,
            Map<String,String> itemDetails,
            AutoRecharge autoRecharge, Payment3ds payment3ds) {
        super();
        this.itemDetails = new HashMap<String, String>();
        setItemStore(item);
        this.itemQuantity = itemQuantity;
        setCard(card);
        setCreated(created);
        setDetails(details);
        setGateway(gateway);
        setModified(modified);
        setRecurring(recurring);
        setRecurringContract(recurringContract);
        setRecurringRef(recurringRef);
        setRef(ref);
        setStatus(status);
        setStatusMessage(unknownStatus);
        setDetails(details);
        setItemDetails(itemDetails);
        setImtuRef(imtuRef);
		setAutoRecharge(autoRecharge);
        this.payment3ds = payment3ds;
    }

    public Payment(StoreItemEntry item, CreditCard card, PairString details) {
        this();
        setItemStore(item);
        setCard(card);
        setDetails(details);
        setRecurring(false);
    }

    /**
     * Marks the payment recurring and stores the given contract. A null contract stays null, which
     * getRecurringContractJNI then reports as kNone's key 0.
     */
    public Payment(StoreItemEntry item, CreditCard card, RecurringContract recurringContract,
            PairString details) {
        this();
        setItemStore(item);
        setRecurring(true);
        setRecurringContract(RecurringContract.kNone);
        setRecurringContract(recurringContract);
        setCard(card);
        setDetails(details);
    }

    /**
     * Refers to an existing recurring arrangement by reference only; recurring stays false and no
     * card or details are set.
     */
    public Payment(StoreItemEntry item, String recurringRef) {
        this();
        setItemStore(item);
        setRecurringRef(recurringRef);
    }

    /**
     * Entry point for raw native values. The int codes pass through fromKey, so unknown ones
     * become kNone and kError, and the two detail strings are wrapped in a new PairString.
     */
    protected Payment(StoreItemEntry item, int itemQuantity, String imtuRef, String ref,
            CreditCard card, boolean recurring, String recurringRef, int recurringContract,
            int status, String unknownStatus, String gateway, Date created, Date modified,
            String detailsFirst, String detailsSecond, Map<String, String> itemDetails,
            AutoRecharge autoRecharge, Payment3ds payment3ds) {
        this(item, itemQuantity, imtuRef, ref, card, recurring, recurringRef,
                RecurringContract.fromKey(recurringContract), Status.fromKey(status), unknownStatus, gateway,
                created, modified, new PairString(detailsFirst, detailsSecond), itemDetails, autoRecharge, payment3ds);
    }

    /**
     * Must read in the order writeToParcel writes. Enums come back through values()[ordinal], with
     * -1 meaning null, and dates use -1 for a null Date. An ordinal outside the enum would throw
     * ArrayIndexOutOfBoundsException.
     */
    protected Payment(Parcel in) {
        this.itemDetails = new HashMap<String, String>();
        this.ref = in.readString();
        this.imtuRef = in.readString();
        this.card = in.readParcelable(CreditCard.class.getClassLoader());
        this.recurring = in.readByte() != 0;
        this.recurringRef = in.readString();
        int tmpRecurringContract = in.readInt();
        this.recurringContract = tmpRecurringContract == -1 ? null : RecurringContract.values()[tmpRecurringContract];
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        this.gateway = in.readString();
        this.status_message = in.readString();
        long tmpCreated = in.readLong();
        this.created = tmpCreated == -1 ? null : new Date(tmpCreated);
        long tmpModified = in.readLong();
        this.modified = tmpModified == -1 ? null : new Date(tmpModified);
        this.details = in.readParcelable(PairString.class.getClassLoader());
        this.itemQuantity = in.readInt();

        // The count read first sizes the map and bounds the loop; a count of 0 leaves the map
        // empty.
        int sizeItemDetails = in.readInt();
        this.itemDetails = new HashMap<String, String>(sizeItemDetails);
        for (int i = 0; i < sizeItemDetails; i++) {
            String key = in.readString();
            String value = in.readString();
            this.itemDetails.put(key, value);
        }
        this.item = in.readParcelable(StoreItemEntry.class.getClassLoader());
        this.autoRecharge = in.readParcelable(AutoRecharge.class.getClassLoader());
        this.payment3ds = in.readParcelable(Payment3ds.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AutoRecharge getAutoRecharge() {
        return autoRecharge;
    }

    public CreditCard getCard() {
        return card;
    }

    public Date getCreated() {
        return created;
    }

    public PairString getDetails() {
        return details;
    }

    /**
     * Builds a new PairString from the two parts, so callers get an object separate from the
     * stored one; null stays null.
     */
    protected PairString getDetailsJNI() {
        return details != null ? new PairString(details.getFirst(), details.getSecond()) : null;
    }

    public String getGateway() {
        return gateway;
    }

    public String getImtuRef() {
        return imtuRef;
    }

    /**
     * Returns null both for a missing name and for a name mapped to null; callers must use
     * hasItemDetail to tell these apart.
     */
    public String getItemDetail(String detailName) {
        if (!hasItemDetail(detailName))
            return null;
        return itemDetails.get(detailName);
    }

    protected Map<String, String> getItemDetails() {
        return itemDetails;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public StoreItemEntry getItemStore() {
        return item;
    }

    public Date getModified() {
        return modified;
    }

    public RecurringContract getRecurringContract() {
        return recurringContract;
    }

    /**
     * Reports null as kNone's key 0, so the result is always 0, 1 or 2.
     */
    public int getRecurringContractJNI() {
        return recurringContract != null ? recurringContract.getKey() : RecurringContract.kNone
                .getKey();
    }

    public String getRecurringRef() {
        return recurringRef;
    }

    public String getRef() {
        return ref;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Reports a null status as kError's key 4, so the result is always between 0 and 5.
     */
    protected int getStatusJNI() {
        return status != null ? status.getKey() : Status.kError.getKey();
    }

    public String getStatusMessage() {
        return status_message;
    }

    public boolean hasItemDetail(String detailName) {
        return itemDetails.containsKey(detailName);
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setAutoRecharge(AutoRecharge autoRecharge) {
        this.autoRecharge = autoRecharge;
    }

    public void setCard(CreditCard card) {
        this.card = card;
    }

    protected void setCreated(Date created) {
        this.created = created;
    }

    public void setDetails(PairString details) {
        this.details = details;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setImtuRef(String imtuRef) {
        this.imtuRef = imtuRef;
    }

    /**
     * Adds or overwrites one entry; a repeated name keeps only the latest value.
     */
    public void setItemDetail(String detailName, String detailValue) {
        itemDetails.put(detailName, detailValue);
    }

    /**
     * Replaces a null argument with a new empty map so itemDetails stays non-null. A non-null map
     * is kept by reference, so later changes to it show here.
     */
    protected void setItemDetails(Map<String, String> itemDetails) {
        this.itemDetails = itemDetails != null ? itemDetails : new HashMap<String, String>();
    }

    public void setItemQuantity(int itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public void setItemStore(StoreItemEntry item) {
        this.item = item;
    }

    protected void setModified(Date modified) {
        this.modified = modified;
    }

    public Payment3ds getPayment3ds() {
        return payment3ds;
    }

    public void setPayment3ds(Payment3ds payment3ds) {
        this.payment3ds = payment3ds;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public void setRecurringContract(RecurringContract recurringType) {
        this.recurringContract = recurringType;
    }

    public void setRecurringRef(String recurringRef) {
        this.recurringRef = recurringRef;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ref);
        dest.writeString(this.imtuRef);
        dest.writeParcelable(this.card, flags);
        dest.writeByte(this.recurring ? (byte) 1 : (byte) 0);
        dest.writeString(this.recurringRef);
        dest.writeInt(this.recurringContract == null ? -1 : this.recurringContract.ordinal());
        dest.writeInt(this.status != null ? this.status.ordinal() : -1);
        dest.writeString(this.gateway);
        dest.writeString(this.status_message);
        dest.writeLong(this.created != null ? this.created.getTime() : -1L);
        dest.writeLong(this.modified != null ? this.modified.getTime() : -1L);
        dest.writeParcelable(this.details, flags);
        dest.writeInt(this.itemQuantity);

        // Writes the entry count, then each key and value in the map's iteration order; the reader
        // puts them back into a new HashMap.
        dest.writeInt(itemDetails.size());
        for (Map.Entry<String, String> entry : itemDetails.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeParcelable(this.item, flags);
        dest.writeParcelable(this.autoRecharge, flags);
        dest.writeParcelable(this.payment3ds, flags);
    }
}

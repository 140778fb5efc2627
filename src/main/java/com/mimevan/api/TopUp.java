package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * The Class TopUp.
 * <br><br><b>Entity class.</b>
 */
public class TopUp extends Entity implements Parcelable {


    /**
     * The Top Up status enum.
     */
    public enum Status {
    	
	    /** The k authorized. */
        kAuthorized(0),
	    
	    /** The k refused. */
        kRefused(1),
	    
	    /** The k pending. */
        kPending(2),
	    
	    /** The k error. */
        kError(3);
        
        
        /**
         * From key.
         *
         * @param key the key
         * @return the top up status, or kError if no status has the key
         */
        protected static Status fromKey(int key) {
        	// Linear scan over the four constants. A key with no match gives kError, never null.
        	for (Status statusValue : Status.values())  
        		if(statusValue.getKey()==key)
        			return statusValue;
        	return kError;
        }
        
        /**
         * Instantiates a new Top Up status.
         *
         * @param key the key
         */
        private Status(int key) {
        	this.key = key;
        }
        
        /**
         * Gets the key.
         *
         * @return the key
         */
        private int getKey() {
        	return this.key;
        }
        
        /** The key. */
        private int key;
    }
    
    /** The ref. */
    private String ref;
    
    /**
     * Parcelled directly after ref, so the two strings must keep this order in both writeToParcel
     * and the Parcel constructor.
     */
    private String paymentRef;
    
    /** The item. */
    private StoreItemEntry item;
    
    /** The msisdn. */
    private String msisdn;
    
    /** The msisdn contact. */
    private String msisdnContact;
    
    /** The status. */
    private Status status;
    
    /** The status message. */
    private String statusMessage;
    
    /** The created. */
    private Date created;
    
    /** The modified. */
    private Date modified;

    /**
     * Reads in exactly the order writeToParcel writes: ref, paymentRef, item, msisdn,
     * msisdnContact, status, statusMessage, created, modified.
     */
    protected TopUp(Parcel in) {
        ref = in.readString();
        paymentRef = in.readString();
        item = in.readParcelable(StoreItemEntry.class.getClassLoader());
        msisdn = in.readString();
        msisdnContact = in.readString();
        final int tmpStatus = in.readInt();
        // The parcel holds the enum ordinal, not the key, and -1 stands for null. Ordinals and
        // keys match today (0 to 3). Reordering the constants would change what parcelled values
        // mean, and an ordinal outside 0..3 throws ArrayIndexOutOfBoundsException.
        status = tmpStatus == -1 ? null : TopUp.Status.values()[tmpStatus];
        statusMessage = in.readString();
        long createdLong = in.readLong();
        created = createdLong==-1?null:new Date(createdLong);
        long modifiedLong = in.readLong();
        modified = modifiedLong==-1?null:new Date(modifiedLong);
    }

    /**
     * Instantiates a new Top Up.
     *
     * @param msisdn the msisdn
     * @param msisdnContact the msisdn contact
     */
    public TopUp(String msisdn, String msisdnContact) {
    	// Only the numbers are set here. status stays null, so getStatusJNI throws
    	// NullPointerException until setStatus is called.
    	setMsisdn(msisdn);
    	setMsisdnContact(msisdnContact);
    }

    /**
     * Instantiates a new Top Up.
     *
     * @param ref the ref
     * @param paymentRef the payment ref
     * @param item the item
     * @param msisdn the msisdn
     * @param msisdnContact the msisdn contact
     * @param status the status
     * @param statusMessage the status message
     * @param created the created
     * @param modified the modified
     */
    private TopUp(String ref, String paymentRef, StoreItemEntry item, String msisdn, String msisdnContact,
                 int status, String statusMessage, Date created, Date modified) {
        // status arrives as the int key, not the ordinal. fromKey maps an unknown key to kError,
        // so status is never null after this constructor.
        setRef(ref);
        setPaymentRef(paymentRef);
        setItem(item);
        setMsisdn(msisdn);
        setMsisdnContact(msisdnContact);
        setStatus(Status.fromKey(status));
        setStatusMessage(statusMessage);
        setCreated(created);
        setModified(modified);
    }

    /**
     * Gets the created.
     *
     * @return the created
     */
    public Date getCreated() {
        return created;
    }

    /**
     * Gets the item.
     *
     * @return the item
     */
    public StoreItemEntry getItem() {
        return item;
    }

    /**
     * Gets the modified.
     *
     * @return the modified
     */
    public Date getModified() {
        return modified;
    }

    /**
     * Gets the msisdn.
     *
     * @return the msisdn
     */
    public String getMsisdn() {
        return msisdn;
    }

    /**
     * Gets the msisdn contact.
     *
     * @return the msisdn contact
     */
    public String getMsisdnContact() {
        return msisdnContact;
    }

    /**
     * Gets the payment ref.
     *
     * @return the payment ref
     */
    public String getPaymentRef() {
        return paymentRef;
    }

    /**
     * Gets the ref.
     *
     * @return the ref
     */
    public String getRef() {
        return ref;
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public Status getStatus() {
        return status;
    }

    /**
     * Gets the status jni.
     *
     * @return the status jni
     */
    protected int getStatusJNI() {
        // Returns the key, not the ordinal. This dereferences status, so it throws
        // NullPointerException on a TopUp whose status is unset.
        return status.getKey();
    }

    /**
     * Gets the status message.
     *
     * @return the status message
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Sets the created.
     *
     * @param created the new created
     */
    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Sets the item.
     *
     * @param item the new item
     */
    public void setItem(StoreItemEntry item) {
        this.item = item;
    }

    /**
     * Sets the modified.
     *
     * @param modified the new modified
     */
    public void setModified(Date modified) {
        this.modified = modified;
    }

    /**
     * Sets the msisdn.
     *
     * @param msisdn the new msisdn
     */
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * Sets the msisdn contact.
     *
     * @param msisdnContact the new msisdn contact
     */
    public void setMsisdnContact(String msisdnContact) {
        this.msisdnContact = msisdnContact;
    }

    /**
     * Sets the payment ref.
     *
     * @param paymentRef the new payment ref
     */
    public void setPaymentRef(String paymentRef) {
        this.paymentRef = paymentRef;
    }

    /**
     * Sets the ref.
     *
     * @param ref the new ref
     */
    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * Sets the status.
     *
     * @param status the new status
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Sets the status message.
     *
     * @param statusMessage the new status message
     */
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ref);
        dest.writeString(paymentRef);
        dest.writeParcelable(item, flags);
        dest.writeString(msisdn);
        dest.writeString(msisdnContact);
        // Writes the ordinal, which the Parcel constructor indexes into values(). getStatusJNI
        // uses the key instead.
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeString(statusMessage);
        // -1 marks a null date. The Parcel constructor maps -1 back to null.
        dest.writeLong(created!=null?created.getTime():-1);
        dest.writeLong(modified!=null?modified.getTime():-1);
    }

    public static final Creator<TopUp> CREATOR = new Creator<TopUp>() {
        @Override
        public TopUp createFromParcel(Parcel in) {
            return new TopUp(in);
        }

        @Override
        public TopUp[] newArray(int size) {
            return new TopUp[size];
        }
    };
}

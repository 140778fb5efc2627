/*
 * Result of a payment attempt, built from a Payment2 and carried between screens through a Parcel.
 * The main constructor checks the payment and takes its status, message, reference and first item.
 * It sets valid only when all of these are present. writeToParcel and the Parcel constructor move
 * the same eleven fields in the same order.
 */
package com.mimevan.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mimevan.android.common.application.Logger;
import com.mimevan.api.Payment2;
import com.mimevan.api.Payment2Item;

import java.util.ArrayList;
import java.util.List;

public class PaymentResult implements Parcelable {

    /**
     * Tag passed to Logger when the constructor rejects its input.
     */
    private static final Class<?> logTag = PaymentResult.class;
    private String statusMessage = "";
    private String ref = "";
    private boolean valid = false;
    private PaymentStatusStyle status;
    private LoadStatus method;
    private Payment2 payment;
    private String gatewayUrl;
    private String callbackUrl;
    private TransferType extra;
    private StoreItem item;
    private ArrayList<PaymentItem> itemList;
    private int itemCount;

    /**
     * Reads fields in the exact order writeToParcel writes them. Enums go through serialization
     * and the nested objects through their class loaders. valid is not part of the Parcel.
     */
    protected PaymentResult(Parcel in) {
        gatewayUrl = in.readString();
        method = (LoadStatus) in.readSerializable();
        status = (PaymentStatusStyle) in.readSerializable();
        statusMessage = in.readString();
        ref = in.readString();
        callbackUrl = in.readString();
        extra = (TransferType) in.readSerializable();
        item = in.readParcelable(StoreItem.class.getClassLoader());
        payment = in.readParcelable(Payment2.class.getClassLoader());
        // Passes a fresh list to readTypedList, which reads PaymentItem entries with
        // PaymentItem.CREATOR.
        itemList = new ArrayList<>();
        in.readTypedList(itemList,PaymentItem.CREATOR);
        itemCount = in.readInt();
    }

    /**
     * Needs a non-null payment whose status is set and whose item list is not empty. If any check
     * fails, an error is logged and the object keeps its defaults, with isValid false.
     */
    public PaymentResult(@Nullable Payment2 paymentItem, @NonNull LoadStatus method, @Nullable String gatewayUrl) {
        if (paymentItem != null && paymentItem.getStatus() != null) {
            // Stored before the item check, so getPayment can return the payment even when the
            // result is not valid.
            payment = paymentItem;
            List<Payment2Item> items = paymentItem.getItems();
            if (items != null && !items.isEmpty()) {
                // Only the first item is used; any later items are ignored here.
                Payment2Item item = items.get(0);
                this.method = method;
                // Maps the API payment status to its display style through
                // PaymentStatusStyle.fromStatus.
                status = PaymentStatusStyle.fromStatus(paymentItem.getStatus());
                statusMessage = paymentItem.getStatusMessage();
                ref = paymentItem.getRef();
                this.item = new StoreItem(item.getMainItem());
                this.gatewayUrl = gatewayUrl;
                valid = true;
            } else {
                Logger.reportError(logTag, "Wrong input parameters:\n " + (items == null ? "items == null" : "items.isEmpty = " + items.isEmpty()));
            }
        } else {
            // The "paymentItem != null" text shows up when the payment exists but its status is
            // null.
            Logger.reportError(logTag, "Wrong input parameters:\n " + (paymentItem == null ? "paymentItem == null" : "paymentItem != null"));
        }
    }

    /**
     * Null unless setItems was called or the object came from a Parcel.
     */
    public  ArrayList<PaymentItem> getItems() {
        return itemList;
    }

    public void setItems(ArrayList<PaymentItem> items) {
        this.itemList = items;
    }

    public Payment2 getPayment() {
        return payment;
    }

    public boolean isValid() {
        return valid;
    }

    public LoadStatus getMethod() {
        return method;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PaymentStatusStyle getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getRef() {
        return ref;
    }

    public String getGatewayUrl() {
        return gatewayUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor read for read, or later fields are read as
        // the wrong type.
        dest.writeString(gatewayUrl);
        dest.writeSerializable(method);
        dest.writeSerializable(status);
        dest.writeString(statusMessage);
        dest.writeString(ref);
        dest.writeString(callbackUrl);
        dest.writeSerializable(extra);
        dest.writeParcelable(item, flags);
        dest.writeParcelable(payment,flags);
        dest.writeTypedList(itemList);
        dest.writeInt(itemCount);
    }
    
    public static final Creator<PaymentResult> CREATOR = new Creator<PaymentResult>() {
        @Override
        public PaymentResult createFromParcel(Parcel in) {
            return new PaymentResult(in);
        }

        @Override
        public PaymentResult[] newArray(int size) {
            return new PaymentResult[size];
        }
    };
}

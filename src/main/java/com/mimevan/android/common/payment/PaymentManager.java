/*
 * Builds payments and submits them through the phone API's payments service, from a process-wide
 * singleton. Card details are encrypted on the device with a per-gateway public key, picked once
 * at construction between dev and production values. The result is wrapped in a SavedCardItem
 * whose token becomes the payment's encrypted card. createPayment assembles a Payment2 from items
 * and a method, and sendPayment posts it. The load calls and getters reach the service only when
 * logged in, and sendPayment and loadItem wrap the caller's callback so they can log, track or
 * navigate before passing the outcome on.
 */
package com.mimevan.android.common.payment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.mimevan.android.common.analytics.swrve.SwrveManager;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.model.SavedCardItem;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.common.services2.FeatureManager;
import com.mimevan.api.IPayments2;
import com.mimevan.api.Payment;
import com.mimevan.api.Payment2;
import com.mimevan.api.Payment2DisplayMethod;
import com.mimevan.api.Payment2Item;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.Payments2;
import com.mimevan.api.phone.Phone;
import com.worldpay.cse.WPCardData;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaymentManager {

    private static final Class<?> logClass = PaymentManager.class;

    private static PaymentManager instance = new PaymentManager();
    /**
     * Key text for the ADYEN gateway, chosen in the constructor; createStoredCard hands it to
     * encryptCardData.
     */
    protected final String adyenPublicKey;
    protected final String worldpayPublicKey;
    protected final AccountManager2 session = AccountManager2.getInstance();
    private final IPayments2 paymentsService = Payments2.getInterface(Phone.instance());

    public static PaymentManager getInstance() {
        return instance;
    }

    private PaymentManager() {
        // The dev flag is read once here, when the static singleton is built at class
        // initialization, so changing it later does not swap the keys.
        boolean isDev = FeatureManager.getInstance().isDevEnabled();

        adyenPublicKey = isDev ?
                "10001|EAB9546AAA98BA2BBB854C3B212EB347998E192A668EA9D7628C083E3ACA5BE6B268B11CE107589DE5D6C1FCCC5A2E055B87009077E300B8290D5384C8149541AE7A8A96E7640CEB11FFA522A5AD63F18EF3811F5AFB1C38EDE5DA08E53FA38BCDF9E8B0C8E780E9BB4EBEB7261CCEF8BCF1EB844CFA6A37F9CC0909013D0534315A717E6778181A7D607B36D6870F3BC94409467763A8AFDE74789857CF0A4B019BB1C22BC83D5C01ABA18BCA08DCB8994214629DE8070ECD0C330752D9975C51F6488EF09C7A80253DA26B65938131274295B2E937E966AEFE4CF23F53D17ABE8F528F74676A0E2B19AFB128BDEB427293047567536D133FC9B7A53C149263"
                : "10001|D42BAA6952328152CC2EA0F8BC44E5655073241EDF049F8995B3172F974097BDB392C820B653B7448D977E4267057EA6ECA711A14453726820BE209D78A23AEACA1966B3A86DB752E49D7E4CCC7CBE2FB57D01BAA12269323A05C71F568A43735D917705A7C62EAA85EB17CC7D12F4311EE4F2B027E770F54DFE24FA534C98448C2B8986E25BF41476A87C09254A9A96C970C17990FC0339AA62249ABF13F47CB1874564314CC482A71FEE7D98F966F84CB67595877D20F6AC8A9F3AB5651C9916B9917ADF8A8B21BA30CA2BB6F8556CFFD4EF8F622BAE468F45E2A01C09227DB24C1ACD3313698C4845338FC0D53C21BBF8ABF424EC4656B4C222175D8E4D7D";
        worldpayPublicKey = isDev ?
                "2#10001#95cb9660193fbebbc6fcc8c9b5e651077457e3550745fec0d862f0eb06d95a3f4423215c0f2e4e27841d6f0fbf5b7535abc2f718d3cd2b8a559bd87eaad2bc8be05612015abd778f87a0536a7f707a85d60060fd9e4830e3adc4013dd320639f48894f6962ab8f747496de5184f6ca23d84643d5ed51217b202f517305bbf85207d5287e8bfcc77d546559e7d8a942e292a9b74a1027db47a7dc28194b0c9d8abcaea77ce437c7be90065ec3b73f373bff6dce91e3145dce4c767ca0fe62491ffc6e3ed67fb39319050cebb2d45353eeb86899b3ba8f8e599cee8b52c9ef3325c49fab17d4808da7bd402b13721ff9166c48fbe197b11af885f8e98f00107aa3"
                : "3#10001#81300f6e0c4ba4f7bfe24f75a2e1f8fe7c3b1c59eb5c9e6069be42832765fb469a60487282eaa209e3a9c6336f034e040a47c8783cf6e5bdc03cf8c7f223ce9aef895c5545d56e4b5aff01cf7494972c4f1f583119c61e7d25942fae163ea53513efe192292e92728d2da2495dfd16d3fba5fc42f5c742375abcb20522bb0f90369a82484226234a35b3694dbfd7d5c5f9fa92670687fda4b9e4c3640f4d2da9940425eda680dfd2e80a97e44f4bbb72246e25b2e3c0ba70a839c8e0a2c313c32f6dbf69f3482e880b0a30f14649ffaba60be73df5b7b28f8fc45730cd105d7b4d9a46d0837fe137aca4dcec9b95f10f907b94a5300895ea943cad7e5289d7cb";
    }

    /**
     * Encrypts the card fields with the gateway's client library and returns the result
     * Base64-encoded. Only the exact string "ADYEN" takes the first branch. "WORLDPAY" and any
     * other value, including a lowercase "adyen", go through the WorldpayCSE path with the given
     * key. Failures in the first library surface as EncrypterException.
     */
    private String encryptCardData(@NonNull String gateway, @NonNull String key, @NonNull String cardNumber,
                                   String cardHolderName, @NonNull String expiryMonth,
                                   @NonNull String expiryYear, @NonNull String cvc)
            throws com.adyen.clientencryption.EncrypterException {
        String encryptedData;
        // Checked before the switch so that an empty gateway or key fails at once with a
        // RuntimeException instead of reaching either library.
        if (TextUtils.isEmpty(gateway) || TextUtils.isEmpty(key)) {
            throw new RuntimeException("Gateway or Public key is empty");
        }
        switch (gateway) {
            case "ADYEN":
                // The builder gets the current time as the generation date of the card data.
                String cardData = new com.adyen.clientencryption.Card.Builder(new Date())
                        .number(cardNumber)
                        .cvc(cvc)
                        .expiryMonth(expiryMonth)
                        .expiryYear(expiryYear)
                        .holderName(cardHolderName)
                        .build()
                        .toString();
                com.adyen.clientencryption.Encrypter encrypter = new com.adyen.clientencryption.Encrypter(key);
                encryptedData = encrypter.encrypt(cardData);
                break;
            case "WORLDPAY":
            default:
                WPCardData wpCardData = new WPCardData();
                wpCardData.setCardHolderName(cardHolderName);
                wpCardData.setCardNumber(cardNumber);
                wpCardData.setCvc(cvc);
                wpCardData.setExpiryMonth(expiryMonth);
                wpCardData.setExpiryYear(expiryYear);

                com.worldpay.cse.WorldpayCSE wpEncrypter = new com.worldpay.cse.WorldpayCSE();
                wpEncrypter.setPublicKey(key);
                encryptedData = wpEncrypter.encrypt(wpCardData);
                break;
        }
        // The encrypted text is turned into UTF-8 bytes and then Base64 with NO_WRAP, which emits
        // a single line with no newlines; for example, the text "abc" becomes "YWJj".
        byte[] bytes = encryptedData.getBytes(Charset.forName("UTF-8"));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Turns raw card entry into a SavedCardItem that carries the encrypted token, the parsed card,
     * the gateway used and the recurring contract. The gateway comes from the session tracker and
     * must not be null, because a switch on a null String throws NullPointerException.
     */
    public SavedCardItem createStoredCard(@NonNull String cardNumber, String cardHolderName,
                                          @NonNull String expiryMonth, @NonNull String expiryYear,
                                          @NonNull String cvc, boolean canRecur) throws com.adyen.clientencryption.EncrypterException {
        String encryptedData;
        String gateway = AccountManager2.getInstance().getSessionTracker().getPaymentGateway();
        String publicKey;
        // The default label sits above the WORLDPAY case with no break, so after gateway is
        // rewritten it falls through and takes worldpayPublicKey. Matching is case-sensitive, so
        // "adyen" in lowercase also ends up stored as WORLDPAY.
        switch (gateway) {
            case "ADYEN":
                publicKey = adyenPublicKey;
                break;
            default:
                // unknown gateways fall back to Worldpay
                gateway = "WORLDPAY";
            case "WORLDPAY":
                publicKey = worldpayPublicKey;
                break;
        }
        encryptedData = encryptCardData(gateway, publicKey, cardNumber, cardHolderName,
                expiryMonth, expiryYear, cvc);

        SavedCardItem scItem = new SavedCardItem();
        // The card is parsed from the plain number, and parseCard may return null, which leaves
        // the item without a card.
        scItem.setCard(CreditCardStore.getInstance().parseCard(cardNumber));
        scItem.setGateway(gateway);
        scItem.setToken(encryptedData);
        // canRecur true sets the automatic recurring contract, and false sets none.
        scItem.setContract(canRecur ? Payment.RecurringContract.kAuto : Payment.RecurringContract.kNone);
        return scItem;
    }

    /**
     * Builds a Payment2 that carries the method and the given items in a new list. For kCreditCard
     * it also attaches the saved card and its token as the encrypted card. Wallet, bank transfer
     * and Western Union need nothing more, and any other method throws RuntimeException.
     */
    public com.mimevan.api.Payment2 createPayment(@NonNull List<PaymentItem> paymentItems,
                                                @NonNull Payment2.Method methodType,
                                                @Nullable SavedCardItem recurringCreditCard) {
        com.mimevan.api.Payment2 payment = new com.mimevan.api.Payment2();
        ArrayList<Payment2Item> items = new ArrayList<>();
        // addAll compiles because PaymentItem is a Payment2Item subtype, and because the list is
        // new, adding or removing entries in paymentItems later does not change this list.
        items.addAll(paymentItems);
        payment.setItems(items);
        payment.setMethod(methodType);
        switch (methodType) {
            case kWallet:
                break;
            case kCreditCard:
                // Without a card the error is only reported, and the payment is still returned
                // with no card data.
                if (recurringCreditCard != null) {
                    payment.setCreditCard(recurringCreditCard);
                    payment.setEncryptedCreditCard(recurringCreditCard.getToken());
                } else {
                    Logger.reportError(logClass, "SavedCreditCard is null for payment method = " + methodType);
                }
                break;
            case kBankTransfer:
            case kWesternUnion:
                break;
            default:
                throw new RuntimeException("Method type " + methodType + "is not supported");
        }
        return payment;
    }

    /**
     * Posts the payment when logged in, and a logged-out session gets the not-signed-in
     * notification instead. The CreateCallback is registered before create so that the outcome,
     * tied to this payment, reaches the caller. A null listener is only logged, and nothing is
     * sent.
     */
    public void sendPayment(@NonNull com.mimevan.api.Payment2 payment2, @NonNull AsyncCallback listener) {
        if (session.isLoggedIn()) {
            if (listener != null) {
                paymentsService.setCreateListener(new CreateCallback(listener, payment2));
                paymentsService.create(payment2);
            } else {
                Logger.reportError(logClass, "Failed to send payment, listener = " + listener);
            }
        } else {
            CommonUtils.notifyNotSignedIn(listener);
        }
    }

    /**
     * Requests the methods for the given list id, with the caller's callback set directly and no
     * wrapper. getPaymentMethods reads the methods the service holds.
     */
    public void loadPaymentMethods(@NonNull String paymentMethodsListId, @NonNull AsyncCallback methodsLoadListener) {
        if (session.isLoggedIn()) {
            if (methodsLoadListener != null) {
                paymentsService.setLoadMethodsListener(methodsLoadListener);
                paymentsService.loadMethods(paymentMethodsListId);
            } else {
                Logger.reportError(logClass, "Failed to send payment, listener = " + methodsLoadListener);
            }
        } else {
            CommonUtils.notifyNotSignedIn(methodsLoadListener);
        }
    }

    public void loadItem(@NonNull String itemRef, @NonNull AsyncCallback loadListener, @Nullable String trackingId) {
        if (session.isLoggedIn()) {
            // An empty itemRef is only reported; the load still goes ahead.
            if (TextUtils.isEmpty(itemRef)) {
                Logger.reportError(logClass, "Load item, itemRef is empty");
            }
            if (loadListener != null) {
                // The wrapper keeps trackingId together with the caller's listener so that its
                // onSucceeded can check it.
                paymentsService.setLoadItemListener(new ItemLoadCallback(loadListener, trackingId));
                paymentsService.loadItem(itemRef);
            } else {
                Logger.reportError(logClass, "Failed to load item, listener = " + loadListener);
            }
        } else {
            CommonUtils.notifyNotSignedIn(loadListener);
        }
    }

    @Nullable
    public List<Payment2DisplayMethod> getPaymentMethods() {
        boolean loggedIn = session.isLoggedIn();
        // Returns null when logged out without asking the service, so a null result does not by
        // itself mean that nothing was loaded.
        return loggedIn ? paymentsService.methods() : null;
    }

    @Nullable
    public com.mimevan.api.Payment2 getCurrentPayment() {
        boolean loggedIn = session.isLoggedIn();
        // ItemLoadCallback reads this to inspect the payment that loadItem fetched.
        return loggedIn ? paymentsService.getItem() : null;
    }

    @Nullable
    public String getCreatedPaymentId() {
        boolean loggedIn = session.isLoggedIn();
        // Returns the id the service holds from a create request, or null when logged out.
        return loggedIn ? paymentsService.getCreatedId() : null;
    }

    /**
     * Passes loadItem results on to the caller. On success it reports an error if the loaded
     * payment or its status is null, but the caller still gets onSucceeded.
     */
    private class ItemLoadCallback implements AsyncCallback {
        private final AsyncCallback delegate;
        private final String trackingId;

        private ItemLoadCallback(@NonNull AsyncCallback listener,
                                 String trackingId) {
            this.delegate = listener;
            this.trackingId = trackingId;
        }

        @Override
        public void onFailed(int code, String description) {
            Logger.logDebug(logClass, "sendPayment().onFailed(" + code + ", " + description + ")");
            delegate.onFailed(code, description);
        }

        @Override
        public void onSucceeded() {

            // The success callback has no arguments, so the loaded payment is read back from the
            // service's current item.
            Payment2 payment = getCurrentPayment();
            if (payment != null && payment.getStatus() != null) {
                if (!TextUtils.isEmpty(trackingId)) {
                    List<PaymentItem> paymentItems = new ArrayList<>();
                    List<Payment2Item> items = payment.getItems();
                    if (items != null) {
                        for (Payment2Item item : items) {
                            paymentItems.add(new PaymentItem(item));
                        }
                    }
                }
            } else {
                // The message reads "payment2 == null" when no payment was loaded, and "payment2
                // != null" when a payment exists but has a null status.
                Logger.reportError(logClass, "failed to track completed purchase, payment2 "
                        + (payment == null ? "==" : "!=") + " null");
            }
            Logger.logDebug(logClass, "loadItem().onSucceeded()");
            // The caller gets onSucceeded in every case, after the debug log.
            delegate.onSucceeded();
        }
    }

    /**
     * Wraps sendPayment's listener and keeps the payment that was sent, because the argument-less
     * success callback needs it for tracking and navigation.
     */
    private class CreateCallback implements AsyncCallback {
        private final AsyncCallback delegate;
        private final com.mimevan.api.Payment2 payment;

        public CreateCallback(@NonNull AsyncCallback listener,
                              @NonNull com.mimevan.api.Payment2 payment) {
            this.delegate = listener;
            this.payment = payment;
        }

        @Override
        public void onFailed(int code, String description) {
            Logger.logDebug(logClass, "sendPayment().onFailed(" + code + ", " + description + ")");
            // Failure passes straight through, with no tracking or navigation.
            delegate.onFailed(code, description);
        }

        @Override
        public void onSucceeded() {
            // The sent payment's items are converted for tracking, giving an empty list when it
            // has none.
            List<PaymentItem> items = new ArrayList<>();
            List<Payment2Item> payment2Items = payment.getItems();
            if (payment2Items != null) {
                for (Payment2Item payment2Item : payment2Items) {
                    PaymentItem item = new PaymentItem(payment2Item);
                    items.add(item);
                }
            }
            // Tracking and navigation run before the caller learns of success, so the navigator
            // sees the payment first.
            SwrveManager.getTracker().trackPaymentSubmitted(items);
            BaseApplication.getNavigator().onPayment(payment);
            Logger.logDebug(logClass, "sendPayment().onSucceeded()");
            delegate.onSucceeded();
        }

    }
}

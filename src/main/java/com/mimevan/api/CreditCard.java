/*
 * Holds one payment card (issuer, display name, country code, opaque string, two-part card
 * reference and expiry) and passes it between processes as a Parcelable. The int-issuer
 * constructors, getIssuerJNI and getCardRefJNI face native code, which passes integer issuer keys.
 * Issuer.fromKey maps those keys to enum values, and getIssuerJNI returns them as keys again. The
 * parcel path stores the enum ordinal instead of the key, so writeToParcel and the Parcel
 * constructor must handle the same seven fields in the same order. Equality, hashing and toString
 * come from Entity's reflective field dump.
 */
package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimevan.api.phone.engine.jni.types.PairString;

public class CreditCard extends Entity implements Parcelable {
    private Issuer issuer;
    private String issuerName;
    private String countryCode;
    private String opaqueString;
    private PairString cardRef;
    private int expiresYear;
    private int expiresMonth;

    @SuppressWarnings("unused, used by JNI")
    public CreditCard(int issuer, String issuerName, String lastDigits, String paymentToken, String phoneNumber) {
        // paymentToken and phoneNumber are packed into the card reference pair. An unrecognised
        // issuer key becomes kUnknown, not null.
        this(Issuer.fromKey(issuer), issuerName, lastDigits, new PairString(paymentToken, phoneNumber));
    }

    @SuppressWarnings("unused, used by JNI")
    public CreditCard(int issuer, String issuerName, String lastDigits, String paymentToken, String phoneNumber, int expiresYear, int expiresMonth) {
        this(Issuer.fromKey(issuer), issuerName, lastDigits, new PairString(paymentToken, phoneNumber), expiresYear, expiresMonth);
    }

    /**
     * countryCode is assigned after delegation because the delegated four-argument constructor
     * always resets it to an empty string.
     */
    @SuppressWarnings("unused, used by JNI")
    public CreditCard(int issuer, String issuerName, String countryCode, String lastDigits, String paymentToken, String phoneNumber, int expiresYear, int expiresMonth) {
        // As in the other JNI constructors, lastDigits is stored as opaqueString.
        this(Issuer.fromKey(issuer), issuerName, lastDigits, new PairString(paymentToken, phoneNumber), expiresYear, expiresMonth);
        this.countryCode = countryCode;
    }

    protected CreditCard(Parcel parcel) {
        int issuer = parcel.readInt();
        // -1 marks a null issuer, and any other value is an ordinal, so reordering the Issuer
        // entries changes how parcels written earlier decode.
        this.issuer = (issuer == -1) ? null : Issuer.values()[issuer];
        this.issuerName = parcel.readString();
        this.countryCode = parcel.readString();
        this.opaqueString = parcel.readString();
        this.cardRef = parcel.readParcelable(PairString.class.getClassLoader());
        this.expiresYear = parcel.readInt();
        this.expiresMonth = parcel.readInt();
    }

    public CreditCard(Issuer issuer, String issuerName, String opaqueString, PairString cardRef) {
        this.issuer = issuer;
        this.issuerName = issuerName;
        // Every card built through this constructor starts with an empty country code and a zero
        // expiry year and month.
        this.countryCode = "";
        this.opaqueString = opaqueString;
        this.cardRef = cardRef;
        this.expiresYear = 0;
        this.expiresMonth = 0;
    }

    public CreditCard(Issuer issuer, String issuerName, String opaqueString, PairString cardRef, int expiresYear, int expiresMonth) {
        this(issuer, issuerName, opaqueString, cardRef);
        this.expiresYear = expiresYear;
        this.expiresMonth = expiresMonth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PairString getCardRef() {
        return cardRef;
    }

    @SuppressWarnings("unused, used by JNI")
    protected PairString getCardRefJNI() {
        // Returns a fresh pair built from the two parts, not the stored instance, or null when no
        // reference is set.
        return cardRef != null ? new PairString(cardRef.getFirst(), cardRef.getSecond()) : null;
    }

    public String getCountryCode() { return countryCode; }

    public int getExpiresMonth() {
        return expiresMonth;
    }

    public int getExpiresYear() {
        return expiresYear;
    }

    public Issuer getIssuer() {
        return issuer;
    }

    @SuppressWarnings("unused, used by JNI")
    protected int getIssuerJNI() {
        // A null issuer is reported to native code as kUnknown's key, 0.
        return (issuer == null) ? Issuer.kUnknown.getKey() : issuer.getKey();
    }

    public String getIssuerName() {
        return issuerName;
    }

    public String getOpaqueString() {
        return opaqueString;
    }

    public void setCardRef(PairString cardRef) {
        this.cardRef = cardRef;
    }

    public void setExpiresMonth(int expiresMonth) {
        this.expiresMonth = expiresMonth;
    }

    public void setExpiresYear(int expiresYear) {
        this.expiresYear = expiresYear;
    }

    public void setIssuer(Issuer issuer) {
        this.issuer = issuer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal is written here, not the key, and the Parcel constructor reverses it. For
        // kAmex both are 3, but only the ordinal matters on this path.
        dest.writeInt((issuer == null) ? -1 : issuer.ordinal());
        dest.writeString(issuerName);
        dest.writeString(countryCode);
        dest.writeString(opaqueString);
        dest.writeParcelable(cardRef, flags);
        dest.writeInt(expiresYear);
        dest.writeInt(expiresMonth);
    }

    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel parcel) {
            return new CreditCard(parcel);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };

    public enum Issuer {
        kUnknown(0),
        kVisa(1),
        kMasterCard(2),
        kAmex(3),
        kDiners(4),
        kDiscover(5),
        kJcb(6),
        kLaser(7),
        kSolo(8),
        kSwitch(9),
        kMaestro(10),
        kUnionPay(11),
        kDankort(12),
        kRuPay(13),
        kHiperCard(14);

        private int key;

        Issuer(int key) {
            this.key = key;
        }

        /**
         * Scans all values in order. For example, key 11 returns kUnionPay, while 99 or -1 falls
         * back to kUnknown.
         */
        public static Issuer fromKey(int key) {
            Issuer[] issuers = values();
            for (Issuer issuer : issuers) {
                if (issuer.getKey() == key) return issuer;
            }

            return kUnknown;
        }

        public int getKey() {
            return key;
        }
    }
}

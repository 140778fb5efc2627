/*
 * Wraps a CreditCard for display, adding an issuer icon lookup, empty-string fallbacks for the
 * issuer name and the opaque string, and Parcelable support. Instances come from wrapping an
 * existing card, from parsing text through an ICreditCards collection, or from reading a parcel.
 */
package com.mimevan.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

import com.mimevan.api.CreditCard;
import com.mimevan.api.ICreditCards;

public class CreditCardInfo extends CreditCard {
    /**
     * Rebuilds instances from a parcel through the protected constructor, which leaves the reading
     * to CreditCard.
     */
    public static final Parcelable.Creator<CreditCardInfo> CREATOR = new Parcelable.Creator<CreditCardInfo>() {
        @Override
        public CreditCardInfo createFromParcel(Parcel source) {
            return new CreditCardInfo(source);
        }

        @Override
        public CreditCardInfo[] newArray(int size) {
            return new CreditCardInfo[size];
        }
    };

    protected CreditCardInfo(Parcel in) {
        super(in);
    }

    /**
     * Copies the issuer, issuer name, opaque string and card reference, and a null source gives a
     * card with all four null.
     */
    public CreditCardInfo(CreditCard src) {
        super(
                src != null ? src.getIssuer() : null, src != null ? src.getIssuerName() : null,
                src != null ? src.getOpaqueString() : null, src != null ? src.getCardRef() : null);
    }

    @DrawableRes
    public static int iconFor(Issuer issuer) {
        // No issuer shows a transparent card, and any issuer other than the five listed shows the
        // unidentified-card icon.
        if (issuer == null) {
            return com.mimevan.android.R.drawable.card_transparent;
        }

        int iconRes;
        switch (issuer) {
            case kDiners:
                iconRes = com.mimevan.android.R.drawable.diners_small;
                break;
            case kAmex:
                iconRes = com.mimevan.android.R.drawable.american_express_small;
                break;
            case kJcb:
                iconRes = com.mimevan.android.R.drawable.jcb_small;
                break;
            case kMasterCard:
                iconRes = com.mimevan.android.R.drawable.master_small;
                break;
            case kVisa:
                iconRes = com.mimevan.android.R.drawable.visa_small;
                break;
            default:
                iconRes = com.mimevan.android.R.drawable.unidentified_card;
        }
        return iconRes;
    }

    public static CreditCardInfo wrap(CreditCard cc) {
        return new CreditCardInfo(cc);
    }

    public static CreditCardInfo parse(ICreditCards collection, CharSequence text) {
        // Delegates parsing to the collection and wraps whatever card it returns, and a null text
        // throws on toString.
        return new CreditCardInfo(collection.parse(text.toString()));
    }

    @DrawableRes
    public int getIssuerIcon() {
        return iconFor(getIssuer());
    }

    @Override
    public String getIssuerName() {
        // Never returns null: a missing name becomes an empty string, and the same holds for the
        // opaque string below.
        return super.getIssuerName() == null ? "" : super.getIssuerName();
    }

    @Override
    public String getOpaqueString() {
        return super.getOpaqueString() == null ? "" : super.getOpaqueString();
    }
}

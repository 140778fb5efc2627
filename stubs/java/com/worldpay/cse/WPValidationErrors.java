// Stand-in for the Worldpay client-side encryption SDK (com.worldpay.cse): turns an invalid-card-data exception into one message per card field.
package com.worldpay.cse;

import android.content.Context;

import com.worldpay.cse.exception.WPCSEInvalidCardData;

public class WPValidationErrors {
    public String cardHolderName;
    public String cardNumber;
    public String expiryMonth;
    public String expiryYear;
    public String cvc;

    public WPValidationErrors(Context context) {
    }

    public WPValidationErrors fromException(WPCSEInvalidCardData exception) {
        for (int code : exception.getErrorCodes()) {
            switch (code) {
                case WorldpayCSE.ERROR_CARD_NUMBER:
                    cardNumber = "Invalid card number";
                    break;
                case WorldpayCSE.ERROR_CARD_HOLDER_NAME:
                    cardHolderName = "Enter the card holder's name";
                    break;
                case WorldpayCSE.ERROR_EXPIRY_MONTH:
                    expiryMonth = "Invalid expiry month";
                    break;
                case WorldpayCSE.ERROR_EXPIRY_YEAR:
                    expiryYear = "The card has expired";
                    break;
                case WorldpayCSE.ERROR_CVC:
                    cvc = "Invalid security code";
                    break;
                default:
                    break;
            }
        }
        return this;
    }

    /** True when no field has an error. */
    public boolean isEmpty() {
        return cardHolderName == null && cardNumber == null && expiryMonth == null && expiryYear == null && cvc == null;
    }
}

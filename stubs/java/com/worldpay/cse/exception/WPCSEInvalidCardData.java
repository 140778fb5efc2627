// Stand-in for the Worldpay client-side encryption SDK (com.worldpay.cse): thrown with the codes of the card fields that failed validation.
package com.worldpay.cse.exception;

import java.util.Collections;
import java.util.Set;

public class WPCSEInvalidCardData extends WPCSEException {
    private final Set<Integer> errorCodes;

    public WPCSEInvalidCardData(Set<Integer> errorCodes) {
        super("Invalid card data " + errorCodes);
        this.errorCodes = Collections.unmodifiableSet(errorCodes);
    }

    public Set<Integer> getErrorCodes() {
        return errorCodes;
    }
}

// Stand-in for the Worldpay client-side encryption SDK (com.worldpay.cse): its base exception.
package com.worldpay.cse.exception;

public class WPCSEException extends RuntimeException {
    public WPCSEException(String message) {
        super(message);
    }

    public WPCSEException(String message, Throwable cause) {
        super(message, cause);
    }
}

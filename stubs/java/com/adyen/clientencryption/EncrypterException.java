// Stand-in for Adyen's legacy client-side encryption library (com.adyen.clientencryption): thrown when a key or an encryption fails.
package com.adyen.clientencryption;

public class EncrypterException extends Exception {
    public EncrypterException(String message, Throwable cause) {
        super(message, cause);
    }
}

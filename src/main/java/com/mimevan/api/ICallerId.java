package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

/**
 * Provides access to caller id functionality.
 */
public interface ICallerId {
    /**
     * Keys follow declaration order, so key and ordinal currently match for every constant.
     */
    enum Status {
        kInactive(0),
        kPending(1),
        kActive(2);

        private int key;

        Status(int key) {
            this.key = key;
        }

        /**
         * Native code calls this method by name, so renaming it or changing its signature breaks
         * that lookup even though no Java caller is visible.
         */
        @SuppressWarnings("unused, used by JNI")
        public int getKey() {
            return key;
        }
    }

    /**
     * Load Caller Id from previous storage
     */
    void load();

    /**
     * Reset caller id state
     */
    void reset();

    /**
     * Get current caller id status
     */
    Status getStatus();

    /**
     * Get current caller id
     */
    String getCallerId();

    /**
     * Request for phone call = sms code generation
     * Event: onCallerIdRequestSucceed()
     * Event: onCallerIdRequestFailed()
     */
    void sendActivationCode(String callerId);

    /**
     * Request for verification of phone call = sms code
     * Event: onCallerIdVerificationSucceed()
     * Event: onCallerIdVerificationFailed()
     */
    void confirmActivationCode(String code);

    /**
     * Request for resending the previous verification request
     * Event: onCallerIdRequestSucceed()
     * Event: onCallerIdRequestFailed()
     */
    void resendActivationCode();

    /**
     * Setup listener for to callerid action.
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     */
    void setListener(AsyncCallback listener);
}

package com.mimevan.api;

import com.mimevan.api.listener.IAccountListener;

/**
 * Provides access to user account functionality.
 */
public interface IAccount {
    /**
     * Attempt to log into the account.
     * If login account is active then onAccountLoggedIn is called.
     *
     * @param username Username.
     * @param password Password.
     * @see IAccountListener#onAccountLoggedIn()
     * @see IAccountListener#onAccountLoginRequiresKYCVerification(int, String)
     */
    void login(String username, String password);

    /**
     * Verify login account via KYC.
     * If login account is active then onAccountLoggedIn is called.
     *
     * @param username  Username.
     * @param password  Password.
     * @param firstName First name.
     * @see IAccountListener#onAccountLoggedIn()
     * @see IAccountListener#onAccountLoginRequiresKYCVerification(int, String)
     */
    void login(String username, String password, String firstName);

    /**
     * Logout current account.
     * onAccountLoggedOut is called.
     */
    void logout();

    /**
     * Cancel attempt to login (reset internal state). No events.
     */
    void cancelLogin();

    /**
     * Return online state of current account.
     *
     * @return True if account is online (after successful login and before connection loss).
     * False otherwise(initial or logged out state). Try to call function {@link #login(String, String)} to change state to online.
     */
    boolean online();

    /**
     * Return login state of current account.
     *
     * @return True if someone is logged to account
     * False otherwise. Call function {@link #login(String, String)} to do login action.
     */
    boolean logged();

    /**
     * Return state of connection for current account.
     *
     * @return True if connection to server is lost due network error. False otherwise.
     * Please note that this state does NOT mean that account is logged.
     */
    boolean reconnecting();

    /**
     * Set listener to account events.
     *
     * @param listener Instance of {@link IAccountListener} or null to remove listener.
     * @see IAccountListener
     */
    void setAccountListener(IAccountListener listener);
}

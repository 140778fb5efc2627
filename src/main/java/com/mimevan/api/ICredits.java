package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.listener.AsyncChangeCallback;

import java.util.List;

/**
 * Provides access to account credits EVENTS.
 */
public interface ICredits {
    /**
     * Start monitor balance changes.
     */
    void startBalanceMonitor();

    /**
     * Stop monitor balance changes.
     */
    void stopBalanceMonitor();

    /**
     * Start transfer operation.
     *
     * @param receiverLogin Name/email of account receiver.
     * @param amount        Amount of transfer.
     */
    void transfer(String receiverLogin, Money amount);

    /**
     * Set transfer operation listener.
     * Events: failed(), succeed()
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     * @see com.mimevan.api.listener.AsyncCallback#onFailed(Error, int, Object, String)
     * @see com.mimevan.api.listener.AsyncCallback#onSucceed(Object)
     */
    void setTransferListener(AsyncCallback listener);

    /**
     * Get current account balance.
     *
     * @return User account balance.
     */
    BalanceInfo balanceInfo();

    /**
     * Load user balance info.
     * <p/>
     * Events:
     * <ul>
     * <li> failed(), succeed()
     * </ul>
     * </p>
     */
    void loadBalanceInfo();

    /**
     * Set load balance info listener.
     * <p/>
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     * @see com.mimevan.api.listener.AsyncCallback#onSucceed(Object)
     * @see com.mimevan.api.listener.AsyncCallback#onFailed(Error, int, Object, String)
     * @see #loadBalanceInfo()
     */
    void setLoadBalanceInfoListener(AsyncCallback listener);

    /**
     * Set balance info change listener.
     * <p/>
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncChangeCallback} or null to remove listener.
     * @see com.mimevan.api.listener.AsyncChangeCallback
     * @see #loadBalanceInfo()
     * @see #startBalanceMonitor()
     */
    void setBalanceInfoChangedListener(AsyncChangeCallback listener);

    /**
     * Set enable auto recharge option.
     * <p/>
     * Events:
     * <ul>
     * <li> failed(), succeed()
     * </ul>
     * </p>
     *
     * @param enable indicates enable auto recharge option.
     * @see com.mimevan.api.listener.AsyncCallback
     */
    void enableAutoRecharge(boolean enable);

    /**
     * Set listener for enable auto recharge option.
     * <p/>
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     * @see com.mimevan.api.listener.AsyncCallback
     * @see #enableAutoRecharge(boolean)
     */
    void setEnableAutoRechargeListener(AsyncCallback listener);

    /**
     * Auto recharge information of current user.
     *
     * @return Auto recharge information.
     * @see #loadAutoRechargeInfo()
     */
    AutoRechargeInfo autoRechargeInfo();

    /**
     * Loads auto recharge information of current user.
     * <p/>
     * Events:
     * <ul>
     * <li> failed(), succeed()
     * </ul>
     * </p>
     */
    void loadAutoRechargeInfo();

    /**
     * Set load listener for auto recharge information methods.
     * <p/>
     *
     * @param listener instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     * @see com.mimevan.api.listener.AsyncCallback
     */
    void setLoadAutoRechargeListener(AsyncCallback listener);

    /**
     * Loads purchase history info.
     * <p/>
     * Events:
     * <ul>
     * <li> failed(), succeed()
     * </ul>
     * </p>
     */
    void loadPurchaseHistory();

    /**
     * Get full purchase history
     *
     * @return Purchase history list.
     * @see #loadPurchaseHistory()
     */
    List<PurchaseHistoryEntry> purchaseHistory();

    /**
     * Set load listener for purchase history methods.
     * <p/>
     *
     * @param listener instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     * @see com.mimevan.api.listener.AsyncCallback
     * @see #loadPurchaseHistory()
     */
    void setLoadPurchaseHistoryListener(AsyncCallback listener);
}

package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

/**
 * Provides access to user hello points.
 */
public interface IHelloPoints {
    /**
     * Load user points from server.
     * <p/>
     * Events:
     * <ul>
     * <li> failed(), succeed()
     * </ul>
     * </p>
     */
    void loadPoints();

    /**
     * Get current user points count.
     *
     * @return Number of points.
     */
    int points();

    /**
     * Invite friends via sending free SMS messages and call completed callback if success.
     * <p/>
     * Events:
     * <ul>
     * <li> failed(), succeed()
     * </ul>
     * </p>
     *
     * @param invites Array of contact invites.
     */
    void inviteFriends(String[] invites);

    /**
     * Set invite friends listener.
     * <p/>
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     * @see com.mimevan.api.listener.AsyncCallback#onFailed(Error, int, Object, String)
     * @see com.mimevan.api.listener.AsyncCallback#onSucceed(Object)
     * @see #inviteFriends(String[])
     */
    void setInviteFriendsListener(AsyncCallback listener);

    /**
     * Synchronise list of exchanges.
     */
    void loadAvailableExchanges();

    /**
     * Get list of available redeem values
     */
    List<Integer> availableExchanges();

    /**
     * Load user redeem history.
     * <p/>
     * Events:
     * <ul>
     * <li> failed(), succeed()
     * </ul>
     * </p>
     */
    void loadRedeemHistory();

    /**
     * Get redeem history
     *
     * @return Redemption history list.
     * @see #loadRedeemHistory()
     */
    List<HelloPointsHistoryEntry> redeemHistory();

    /**
     * Redeem points and call completed callback if success.
     * <p/>
     * Events:
     * <ul>
     * <li> failed(), succeed()
     * </ul>
     * </p>
     *
     * @param points   Points amount to redeem.
     */
    void redeem(int points);

    /**
     * Set redeem listener.
     * <p/>
     *
     * @param listener Instance of {@link com.mimevan.api.listener.AsyncCallback} or null to remove listener.
     * @see com.mimevan.api.listener.AsyncCallback#onFailed(Error, int, Object, String)
     * @see com.mimevan.api.listener.AsyncCallback#onSucceed(Object)
     * @see #redeem(int)
     */
    void setRedeemListener(AsyncCallback listener);

    /**
     * Set listener for load get exchanges method.
     *
     * @param listener Instance of {@link AsyncCallback} or null to remove listener.
     * @see AsyncCallback#onFailed(Error, int, Object, String)
     * @see AsyncCallback#onSucceed(Object)
     * @see #loadAvailableExchanges()
     */
    void setLoadAvailableExchangesListener(AsyncCallback listener);

    /**
     * Set load points listener.
     * <p/>
     *
     * @param listener Instance of {@link AsyncCallback} or null to remove listener.
     */
    void setLoadPointsListener(AsyncCallback listener);

    /**
     * Set load redeem history listener
     *
     * @param listener Instance of {@link AsyncCallback} or null to remove listener.
     * @see AsyncCallback
     * @see #loadRedeemHistory()
     */
    void setLoadRedeemHistoryListener(AsyncCallback listener);
}

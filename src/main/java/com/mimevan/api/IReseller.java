package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

/**
 * This interface corresponds with the following queries:
 *
 * • /reseller: /reseller/loadNearbyAgents
 *              /reseller/redeemCredits
 *              /reseller/resellCredits
 *              /reseller/transferCredits
 *              /reseller/contactAgent
 *
 * It provides high level interaction to manipulate Wallet entry.
 */
public interface IReseller {
    /**
     * Get Wallet entry owner by a current logged user.
     *
     * @return Wallet information.
     */
    Wallet userWalletInfo();

    /**
     * Load Wallet info from the server.
     *
     * Please note the response will be cached and refetched unless
     * added with cachePolicy with value mimevanWaitOnlyForServer flag.
     *
     * Use IBroadcast.WALLET_LOADED to handle event and
     * #userWalletInfo to handle result.
     */
    void loadWalletInfo();

    /**
     * Register listener responsible to react on loaded wallet info status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadWalletInfoListener(AsyncCallback listener);

    /**
     * Get Wallet entry of current reseller.
     *
     * @return Wallet information.
     */
    Wallet resellerWalletInfo();

    /**
     * Load list of nearby agents fron the server.
     *
     * Use IBroadcast.AGENTS_LOADED to handle event and
     * #nearbyAgents to handle result.
     */
    void loadNearbyAgents();

    /**
     * Get list of nearby agents. Total number of agents can be fetched
     * from totalNearbyAgents.
     *
     * @return Array of nearby agents.
     */
    Agent[] nearbyAgents();

    /**
     * Get total number of nearby agents.
     *
     * @return Total number of nearby agents.
     */
    int totalNearbyAgents();

    /**
     * Register listener responsible to react on loaded nearby agents status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadNearbyAgentsListener(AsyncCallback listener);

    /**
     * Redeem a product.
     *
     * @param itemId product id
     * @param quantity quantitty of products
     * @param pin transaction pin
     * @param referralCode referral id
     */
    void redeemItem(int itemId, int quantity, String pin, String referralCode);

    /**
     * Resell store item
     *
     * @param itemId product id
     * @param quantity quantitty of products
     * @param pin transaction pin
     * @param referralCode to update after successful recharge
     */
    void resellItem(int itemId, int quantity, String pin, String referralCode);

    /**
     * Redeem credits.
     *
     * @param amount amount of money in cents
     * @param currency amount currency
     * @param pin transaction pin
     * @param referralCode to update after successful recharge
     */
    void redeemCredits(Money amount, String currency, String pin, String referralCode);

    /**
     * Sell credits to another user.
     *
     * @param amount amount of money in cents
     * @param currency amount currency
     * @param pin transaction pin
     * @param referralCode to update after successful recharge
     */
    void resellCredits(Money amount, String currency, String pin, String referralCode);

    /**
     * Send credits to another user.
     *
     * @param amount amount of money in cents
     * @param currency amount currency
     * @param phone destination field
     * @param referralCode to update after successful recharge
     */
    void transferCredits(Money amount, String currency, String phone, String referralCode);

    /**
     * Get result entry of redeem method call.
     *
     * @return Redeemed item entry information.
     */
    StoreItemEntry redeemedItem();

    /**
     * Get result entry of redeem method call.
     *
     * @return Redeemed item quantity.
     */
    int redeemedItemQuantity();

    /**
     * Register listener responsible to react on redeem item status update.
     *
     * @param listener callback on the given event.
     */
    void setRedeemItemListener(AsyncCallback listener);

    /**
     * Register listener responsible to react on resell item status update.
     *
     * @param listener callback on the given event.
     */
    void setResellItemListener(AsyncCallback listener);

    /**
     * Register listener responsible to react on redeem credits status update.
     *
     * @param listener callback on the given event.
     */
    void setRedeemCreditsListener(AsyncCallback listener);

    /**
     * Register listener responsible to react on resell credits status update.
     *
     * @param listener callback on the given event.
     */
    void setResellCreditsListener(AsyncCallback listener);


    /**
     * Register listener responsible to react on transfer credits status update.
     *
     * @param listener callback on the given event.
     */
    void setTransferCreditsListener(AsyncCallback listener);

    /**
     * Suggest agent by contacting it by a specified message.
     *
     * @param agentId id of chosen agent.
     * @param contactVia flag defining phone medium to contact the agent.
     * @param message remarks from the current user to the agent.
     */
    void contactAgent(String agentId, int contactVia, String message);

    /**
     * Register listener responsible to react on agent coantacted status update.
     *
     * @param listener callback on the given event.
     */
    void setContactAgentListener(AsyncCallback listener);


}

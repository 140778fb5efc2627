package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

/**
 * This interface provides access to the api actions with transactions info.
 *
 */
public interface ITopUps {

    /**
     * Create payments history entry. After user successfully has committed
     * payment for a given product.
     *
     * @param topUp history entry to be send to server.
     */
    void create(TopUp topUp);

    /**
     * Register listener responsible to react on created top up status update.
     *
     * @param listener callback on the given event.
     */
    void setCreateListener(AsyncCallback listener);

    /**
     * Get created top up entry
     *
     * @return created top up
     */
    String getCreatedItem();

    /**
     * Get History item after loading finished.
     *
     * Use IBroadcast.HISTORY_LOADED to handle event.
     *
     * @return history information.
     */
    TopUp getItem();

    /**
     * Load WalletHistory item into inner structure.
     *
     * Please note the response will be cached and refetched unless
     * added with cachePolicy with value mimevanWaitOnlyForServer flag.
     *
     * Use IBroadcast.HISTORY_LOADED to handle event.
     *
     * @param itemId loaded WalletHistory item id.
     */
    void loadItem(String itemId);

    /**
     * Register listener responsible to react on loaded item status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadItemListener(AsyncCallback listener);

    /**
     * Load top up history.
     */
    void loadHistory();

    /**
     * Register listener responsible to react on loaded history status update.
     *
     * @param listenerList callback on the given event.
     */
    void setLoadHistoryListener(AsyncCallback listenerList);

    /**
     * Get top up history after loading finished.
     *
     * @return list of top ups.
     */
    List<TopUp> getHistory();
}

package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

/**
 * This interface corresponds with the following queries:
 *
 * • /promotions: /promotions/list /promotions/find
 *
 * It provides a high level interaction with promotion actions.
 */
public interface IPromotions {

    /**
     * Get Promotion item after loading finished. Please take a note that
     * broadcast action can be PROMOTION_LOAD_SUCCESS or PROMOTION_IS_EXPIRED
     * depending on promotion dates.
     *
     * @return Promotion with details.
     */
    Promotion getItem();
    /**
     * Load Promotion item into inner structure.
     *
     * Please note the response will be cached and refetched unless
     * added with cachePolicy with value mimevanWaitOnlyForServer flag.
     *
     * Store response data can be fetched by using #getItem(HTTPQuery.Response)
     *
     * To handle result subscribe for PROMOTION_LOAD_SUCCESS or PROMOTION_IS_EXPIRED
     * depending on promotion dates.
     *
     * @param itemId loaded Promotion item id.
     */
    void loadItem(String itemId);

    /**
     * Register listener responsible to react on loaded item status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadItemListener(AsyncCallback listener);

    /**
     * Delete unprocessed Promotion item.
     *
     * @param itemId id of unprocessed Promotion.
     */
    void deleteItem(String itemId);

    /**
     * Register listener responsible to react on deleted item status update.
     *
     * @param listener callback on the given event.
     */
    void setDeleteItemListener(AsyncCallback listener);


}

package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

/**
 * This interface corresponds with the following queries:
 *
 * • /items: /items/list /items/find /items/find_free
 *
 * It provides a high level interaction with store actions.
 */
public interface IStore {

    /**
     * Load StoreItemEntry list into inner structure with all available items.
     *
     * Please note the response will be cached and refetched unless
     * added with cachePolicy with value mimevanWaitOnlyForServer flag.
     *
     * Store response data can be fetched by using #getItems(HTTPQuery.Response)
     *
     * To handle result subscribe for IBroadcast.ITEMS_LIST_LOADED
     *
     */
    void loadItems();

    /**
     * Get StoreItemEntry items after loading finished.
     *
     * @return item list with all available items.
     */
    List<StoreItemEntry> getItems();

    /**
     * Load StoreItemEntry list into inner structure with all available free items.
     *
     * Please note the response will be cached and refetched unless
     * added with cachePolicy with value mimevanWaitOnlyForServer flag.
     *
     * Store response data can be fetched by using #getItems(HTTPQuery.Response)
     *
     * To handle result subscribe for IBroadcast.FREE_ITEMS_LIST_LOADED
     *
     */
    void loadFreeItems();

    /**
     * Get StoreItemEntry items after loading finished.
     *
     * @return item list with all available free items.
     */
    List<StoreItemEntry> getFreeItems();

    /**
     * Load StoreItemEntry item into inner structure with item by given id.
     *
     * Please note the response will be cached and refetched unless
     * added with cachePolicy with value mimevanWaitOnlyForServer flag.
     *
     * Store response data can be fetched by using #getItem(HTTPQuery.Response)
     *
     * To handle result subscribe for IBroadcast.ITEM_LOADED
     *
     * @param itemId is item by given id
     */
    void loadItem(String itemId);

    /**
     * Get StoreItemEntry item after loading finished.
     *
     * @return item with details.
     */
    StoreItemEntry getItem();

    /**
     * Load StoreItemEntry items into inner structure filtered by given product type.
     *
     * Please note the response will be cached and refetched unless
     * added with cachePolicy with value mimevanWaitOnlyForServer flag.
     *
     * To handle result subscribe for IBroadcast.ITEMS_LIST_LOADED
     *
     * Available value for product type are:
     *
     * • sms packages
     * • destination packages
     * • subscription packages
     *
     * @param categoryId product type
     */
    void loadItems(String categoryId);

    /**
     * Load StoreItemEntry free items into inner structure filtered by given product type.
     *
     * Please note the response will be cached and refetched unless
     * added with cachePolicy with value mimevanWaitOnlyForServer flag.
     *
     * To handle result subscribe for IBroadcast.FREE_ITEMS_LIST_LOADED
     *
     * Available value for product type are:
     *
     * • sms packages
     * • destination packages
     * • subscription packages
     *
     * @param categoryId product type
     */
    void loadFreeItems(String categoryId);

    /**
     * Get items from local store defined by product type used for last loadItems
     * call . Items list will depends on an app language and app currency know
     * at the call time.
     *
     * @param category is type of the requested storekit package type.
     * @param storeKitId used in Apple AppStore id, e.g. {com.app.package}.reg.1.0.
     * @param appCurrency value of the app currency.
     * @return item list.
     */
    List<StoreItemEntry> offlineItems(String category, String storeKitId, String appCurrency);

    /**
     * Offline item list of selected store items.
     *
     * @return filtered and structured for grid display store items.
     */
    List<StoreItemEntry> selectedItems();

    /**
     * Register listener responsible to react on loaded items status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadItemsListener(AsyncCallback listener);

    /**
     * Register listener responsible to react on loaded free items status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadFreeItemsListener(AsyncCallback listener);

    /**
     * Register listener responsible to react on loaded item status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadItemListener(AsyncCallback listener);

    
}

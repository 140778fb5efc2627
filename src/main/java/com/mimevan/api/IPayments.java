package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

/**
 * This interface corresponds with the following queries:
 *
 * • /payments: /payments/create /payments/load_item
 *
 * It provides a high level interaction with Payments actions.
 */
public interface IPayments {

    /**
     * Create payment.
     *
     * If server succesfully created payment then id of the created
     * object will be available at #getCreatedItem method.
     * Use IBroadcast.PAYMENT_CREATED to handle response.
     *
     * @param payment payment entry to create.
     */
    void create(Payment payment);

    /**
     * Register listener responsible to react on created payment status update.
     *
     * @param listener callback on the given event.
     */
    void setCreateListener(AsyncCallback listener);

    /**
     * Get created item id.
     *
     * @return created item id.
     */
    String getCreatedItem();

    /**
     * Get Payment item after loading finished.
     *
     * Use IBroadcast.PAYMENT_LOADED to handle event.
     *
     * @return payment with details.
     */
    Payment getItem();

    /**
     * Load WalletPayment item into inner structure.
     *
     * Please note the response will be cached and refetched unless
     * added with cachePolicy with value mimevanWaitOnlyForServer flag.
     *
     * Store response data can be fetched by using #getItem(HTTPQuery.Response)
     *
     * @param itemId loaded Payment item id.
     */
    void loadItem(String itemId);

    /**
     * Register listener responsible to react on loaded item status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadItemListener(AsyncCallback listener);


    /**
     * Authorize 3ds.
     *
     * Use IBroadcast.PAYMENT_CREATED to handle response.
     *
     */
    void authorize3ds(String paymentId, String md, String paRes);

    /**
     * Register listener responsible to react on 3ds authorization status update.
     *
     * @param listener callback on the given event.
     */
    void setAuthorize3dsListener(AsyncCallback listener);

}

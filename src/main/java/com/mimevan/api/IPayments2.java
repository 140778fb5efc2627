package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

/**
 * This interface corresponds with the following queries:
 *
 * • /payments: /payments/create_v2
 *              /payments/methods_list_v2
 *              /payments/load_item_v2
 * It provides a high level interaction with Payments actions.
 */
public interface IPayments2 {

    /**
     * Create payment. To handle result you can subscribe for IBroadcast.PAYMENT_HANDLE_SUCCESS
     * You can get method id from Payment methods
     *
     * To handle response you must subscribe for broadcast.
     *
     * @param payment payment entry to create.
     */
    void create(Payment2 payment);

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
    String getCreatedId();

    /**
     * Get Payment item after loading finished.
     *
     * Use IBroadcast.PAYMENT2_LOADED to handle event.
     *
     * @return payment with details.
     */
    Payment2 getItem();

    /**
     * Load WalletPayment item into inner structure.
     *
     * Please note the response will be cached and refetched unless
     * added with cachePolicy with value mimevanWaitOnlyForServer flag.
     *
     * Store response data can be fetched by using #getItem(HTTPQuery.Response)
     *
     * Use IBroadcast.PAYMENT2_LOADED to handle event.
     *
     * @param itemId loaded Payment item id, use #getCreatedId method.
     */
    void loadItem(String itemId);

    /**
     * Register listener responsible to react on loaded item status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadItemListener(AsyncCallback listener);


    /**
     * Cancel unprocessed Payment item.
     *
     * @param itemId id of unprocessed payment.
     */
    void cancelItem(String itemId);

    /**
     * Register listener responsible to react on cancelled item status update.
     *
     * @param listener callback on the given event.
     */
    void setCancelItemListener(AsyncCallback listener);

    /**
     * Download to local cache available methods for given destination and package type.
     *
     * To handle response you must subscribe for broadcast
     * @param str destination of the package
     */
    void loadMethods(String str);

    /**
     * Register listener responsible to react on listing supported payment methods status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadMethodsListener(AsyncCallback listener);

    /**
     * Cached available methods.
     *
     * @return methods list
     */
    List<Payment2DisplayMethod> methods();


    /**
     * Access to error context of original request.
     *
     * @return error context
     */
    String getErrorContext();

}

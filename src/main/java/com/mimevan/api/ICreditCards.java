package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

/**
 * Service for managing credit card service data, such as saving default card or removing it.
 */
public interface ICreditCards {
    /**
     * Get saved cards.
     * Should be used after executing loadList method
     *
     * @return list of saved credit cards
     */
    List<SavedCreditCard> list();

    /**
     * Get default card. You can use it for async call of loadList method
     *
     * @return default card if saved or null if not
     */
    SavedCreditCard defaultCard();

    /**
     * Parse credit card from IPN returned by web
     *
     * @param ipn Card IPN
     * @return credit card in app
     */
    CreditCard parse(String ipn);

    /**
     * Remove credit card by cardRef
     *
     * @param cardRef Card reference.
     */
    void remove(String cardRef);

    /**
     * Load saved credit cards list. This method invokes asynchronously,
     * so to get actual result of method call you need to listen for event
     * from LoadListListener.
     */
    void loadList();

    /**
     * Save card as default
     *
     * @param cardRef Card reference.
     */
    void saveDefaultCard(String cardRef);

    /**
     * Set listener for async invoking of methods. Only one listener implementation
     * can be used for all methods calls
     *
     * @param listener LoadListListener implementation
     */
    void setLoadListListener(AsyncCallback listener);

    /**
     * Set listener for async invoking of methods. Only one listener implementation
     * can be used for all methods calls
     *
     * @param listener SaveDefaultCardListener implementation
     */
    void setSaveDefaultCardListener(AsyncCallback listener);

    /**
     * Set listener for async invoking of methods. Only one listener implementation
     * can be used for all methods calls
     *
     * @param listener RemoveListener implementation
     */
    void setRemoveListener(AsyncCallback listener);
}

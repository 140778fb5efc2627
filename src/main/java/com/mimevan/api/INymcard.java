package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

/**
 * It provides a high level interaction with nymcard action.
 */
public interface INymcard {

    /**
     * Return nymcard contact person.
     *
     * @return nymcard contact query as Payment2Item
     */
    Payment2Item contact();

    /**
     * Load nymcard contact person.
     *
     * @param email email of the contact
     */
    void loadContact(String email);

    /**
     * Resend nymcard.
     *
     * @param emailTo email of the recipient
     */
    void resend(String emailTo);

    /**
     * Return custom credits item.
     *
     * @return custom credits item
     */
    StoreItemEntry customCreditsItem();

    /**
     * Load custom credits item.
     *
     * @param value value of the item
     */
    void loadCustomCreditsItem(Money value);

    /**
     * Return custom item.
     *
     * @return custom item
     */
    StoreItemEntry customItem();

    /**
     * Load custom item.
     *
     * @param value value of the item
     */
    void loadCustomItem(Money value);

    /**
     * Return preset list of nymcard.
     *
     * @return preset list of nymcard
     */
    List<StoreItemEntry> presetList();

    /**
     * Load preset list of nymcard.
     */
    void loadPresetList();

    /**
     * Return settings of nymcard packages list.
     *
     * @return settings of nymcard packages list
     */
    NymcardSettings settings();

    /**
     * Load settings of nymcard packages list.
     */
    void loadSettings();

    /**
     * Register listener responsible to react on loaded contact status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadContactListener(AsyncCallback listener);

    /**
     * Register listener responsible to react on loaded custom item status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadCustomItemListener(AsyncCallback listener);

    /**
     * Register listener responsible to react on loaded custom credits item status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadCustomCreditsItemListener(AsyncCallback listener);

    /**
     * Register listener responsible to react on loaded preset list status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadPresetListListener(AsyncCallback listener);

    /**
     * Register listener responsible to react on loaded settings status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadSettingsListener(AsyncCallback listener);

    /**
     * Register listener responsible to react on resend status update.
     *
     * @param listener callback on the given event.
     */
    void setResendListener(AsyncCallback listener);
}

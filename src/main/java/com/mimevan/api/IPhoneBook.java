package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

/**
 * This interface corresponds with the following queries:
 *
 * • /phonebook: /phonebook/list /phonebook/search
 *               /phonebook/save /phonebook/remove
 *
 * It provides a high level interaction with the User Phone Book
 * contacts.
 */
public interface IPhoneBook {

    /**
     * Synchronize remote contact and local contacts.
     *
     * To handle result you can subscribe for IBroadcast.CONTACTS_SYNCHRONIZED
     */
    void sync();

    /**
     * Get list of synchronized contacts.
     *
     * @return List of synchronized contact entries.
     */
    List<PhoneBookEntry> list();

    /**
     * Find contact by a first name, last name, or phone number field.
     *
     * @param keyword provided field to search for.
     * @param pageSize maximum items in a result.
     * @return List of synchronized contact entries.
     */
    List<PhoneBookEntry> search(String keyword, int pageSize);

    /**
     * Save contact in the local and remote list of contacts.
     *
     * @param entry phone entry to be saved.
     */
    void save(PhoneBookEntry entry);

    /**
     * Remove contact from the local and remote list of contacts.
     *
     * @param phone phone number of the contact.
     */
    void remove(String phone);

    /**
     * Register listener responsible to react on phone book loaded.
     *
     * @param listener callback on the given event.
     */
    void setPhoneBookListener(AsyncCallback listener);
    
}

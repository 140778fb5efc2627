/*
 * Wraps the phone book API. An inner listener broadcasts "phonebook_data" after a successful read.
 * A sync starts only when none is marked as running. Failures of save, remove and list are
 * reported instead of thrown.
 */
package com.mimevan.android.call;

import android.content.Intent;
import android.util.Log;

import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.api.IPhoneBook;
import com.mimevan.api.PhoneBookEntry;
import com.mimevan.api.exception.MimevanApiException;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class PhoneBookManager {

    private final static String LOG_TAG = PhoneBookManager.class.getName();
    private final IPhoneBook phoneBook;
    /**
     * Set by trySync and cleared only by onFailed. A successful read leaves it true, so after one
     * successful sync ensureSynced starts no further sync.
     */
    private volatile boolean syncing = false;

    public PhoneBookManager(IPhoneBook phoneBook) {
        if (phoneBook == null) {
            throw new IllegalArgumentException("ContactList pointer cannot be null");
        }
        this.phoneBook = phoneBook;
        this.phoneBook.setPhoneBookListener(new PhoneBookListener());
    }

    private boolean trySync() {
        boolean result = false;
        if (!syncing) {
            // The flag is set after sync() returns, so a throwing sync leaves it false and a later
            // call tries again.
            phoneBook.sync();
            syncing = true;
            result = true;
        }
        return result;
    }

    public void unregister() {
        try {
            phoneBook.setPhoneBookListener(null);
        } catch (Exception e) {
            Log.w(LOG_TAG, e.getMessage(), e);
        }
    }

    public void addContact(PhoneBookEntry contact) {
        Log.d(LOG_TAG, "addContact on " + contact.getFullName());
        try {
            phoneBook.save(contact);
        } catch (Exception e) {
            Logger.reportErrorWithException(getClass(), "", e);
        }
    }

    public void removeContact(String contactId) {
        Log.d(LOG_TAG, "remove contact with id " + contactId);
        try {
            phoneBook.remove(contactId);
        } catch (Exception e) {
            Logger.reportErrorWithException(getClass(), "", e);
        }
    }

    /**
     * Synchronized, so two threads cannot both see the flag clear and both start a sync.
     */
    public synchronized void ensureSynced() {
        if (!syncing) {
            trySync();
        }
    }

    /**
     * Returns null when the API throws.
     */
    public synchronized List<PhoneBookEntry> listContacts() {
        List<PhoneBookEntry> contacts = null;
        try {
            contacts = phoneBook.list();
        } catch (MimevanApiException e) {
            Logger.reportErrorWithException(getClass(), "", e);
        }
        return contacts;
    }

    private class PhoneBookListener implements AsyncCallback {
        @Override
        public void onFailed(int errorCode, String message) {
            Log.e(LOG_TAG, "Failed to read phone book " + errorCode + " " + message);
            syncing = false;
        }

        @Override
        public void onSucceeded() {
            Log.d(LOG_TAG, "Contacts read successfully");
            // Only an empty notification is sent; receivers call listContacts to read the data.
            BaseBroadcastReceiver.sendBroadcast(new Intent("phonebook_data"));
        }
    }

}

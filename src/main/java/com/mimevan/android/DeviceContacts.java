/*
 * Reads the device's contacts under a shared lock, only when READ_CONTACTS is granted, and picks
 * the legacy or the API 11+ query in ContactQueries by SDK level.
 */
package com.mimevan.android;

import android.Manifest;
import android.os.Build;
import android.util.Log;

import com.mimevan.android.call.ContactEntry;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceContacts {
    private static final String TAG = DeviceContacts.class.getName();
    private static Lock lock = new ReentrantLock();
    private static ArrayList<ContactEntry> cachedContacts = null;

    /**
     * Reads the contacts stored on the device, each record with its phone numbers
     * @return contact list, or null if reading contacts is not permitted
     */
    public static ArrayList<ContactEntry> getDeviceContacts() {
        Log.d(TAG, "getDeviceContacts");

        ArrayList<ContactEntry> retVal = null;

        // Without permission this returns null, not an empty list, so callers must tell the two
        // apart. With permission, every call queries the provider again through loadContacts, so
        // cachedContacts holds the latest result rather than being reused.
        if (MimevanApplication.hasPermission(Manifest.permission.READ_CONTACTS)) {
            try {
                lock.lock();
                Log.d(TAG, "read device contacts");

                loadContacts();
                retVal = cachedContacts;
            } finally {
                lock.unlock();
            }
        } else {
            Log.w(TAG, "User denied device contacts");
        }

        AppUtils.logThreadInfo();
        Log.d(TAG, "got " + (retVal != null ? retVal.size() : 0) + " contacts");

        return retVal;
    }

    public static void clearCache() {
        lock.lock();
        try {
            DeviceContacts.cachedContacts = null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Stores the chosen query's result in cachedContacts and returns it. It takes no lock itself;
     * getDeviceContacts wraps it in one.
     */
    public static ArrayList<ContactEntry> loadContacts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            cachedContacts = ContactQueries.queryContactsLegacy();
        } else {
            cachedContacts = ContactQueries.queryContacts();
        }
        return cachedContacts;
    }

}

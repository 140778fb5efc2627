/*
 * Keeps the app's in-memory contact list and call history, merging device contacts with the
 * signed-in user's server phone book and indexing each phone number for caller-name lookup.
 * updateAllContacts clears the list and rebuilds it on a background task via refreshContacts,
 * which reuses entries by id, sorts them by name and rebuilds the static phone index. addContact,
 * updateContact and removeContact edit one entry, and the last two then run the same refresh. The
 * list itself is the monitor for list access, and phoneIndex has its own monitor, which
 * refreshContacts takes while already holding the list's. The public add, update, remove and
 * refresh calls end with a broadcast so screens reload.
 */
package com.mimevan.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.call.PhoneBookManager;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.model.PhoneNumberInterpreter;
import com.mimevan.android.colors.AvatarColors;
import com.mimevan.api.Destination;
import com.mimevan.api.HistoryEntry;
import com.mimevan.api.InterpretedPhoneNumber;
import com.mimevan.api.PhoneBookEntry;
import com.mimevan.api.PhoneField;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContactsManager {

    private static ContactsManager instance;

    public static ContactsManager getInstance() {
        if (instance == null)
            instance = new ContactsManager();
        return instance;
    }

    /**
     * Sorted by name after each rebuild or add, and used as the lock for list reads and writes.
     */
    private final ArrayList<ContactEntry> contacts = new ArrayList<>();
    /**
     * Static map from a normalized number (digits only, then the interpreter's formatted form when
     * it returns one) to a destination holding the raw number, contact name and phone type; a
     * later number with the same key replaces the earlier one.
     */
    private final static TreeMap<String, ParcelableDestination> phoneIndex = new TreeMap<>();
    /**
     * History entries with contact names filled in from the phone index; refreshRecents replaces
     * the contents and getRecents hands out copies.
     */
    private List<HistoryEntry> recents = new ArrayList<>();
    private static final String className = ContactsManager.class.getName();

    /**
     * Non-null while a full rebuild is pending, so a second updateAllContacts call returns at
     * once.
     */
    private AsyncTask<Void, Void, Void> updateTask;

    /**
     * Builds keys exactly as findPhoneEntry normalizes a query: strip every non-digit, then use
     * the interpreter's formatted form if it returns one. Example: "+1 (555) 010-9999" becomes
     * "15550109999" before interpretation. With a null model the digits-only string is the key.
     * Each key maps to the raw number, so lookups can show the number as stored.
     */
    private static void indexPhoneEntry(PhoneNumberInterpreter model, PhoneBookEntry entry) {

        List<PhoneField> numbers = entry.getPhones();
        for (PhoneField number : numbers) {

            String indexNumber = number.getValue().replaceAll("\\D", "");

            if (model != null) {

                InterpretedPhoneNumber ipn = model.interpret(indexNumber);
                if (ipn != null) {
                    indexNumber = ipn.getFormatted();
                }

            }

            synchronized (phoneIndex) {
                phoneIndex.put(indexNumber, new ParcelableDestination(number.getValue(), entry.getFullName(), number.getType()));
            }
        }

    }

    /**
     * Copies each non-null device field (country code, name, phones, lookup key, thumbnail) onto
     * the target, so a null device field keeps the value a reused entry already had; the starred
     * flag is always overwritten.
     */
    private static void mergeContact(ContactEntry result, ContactEntry device, boolean isMimevanContact) {
        result.setStarred(isMimevanContact);

        if (device.getCountryCode() != null) {
            result.setCountryCode(device.getCountryCode());
        }

        if (device.getFullName() != null) {
            result.setFullName(device.getFullName());
        }

        if (device.getPhones() != null) {
            result.setPhones(device.getPhones());
        }

        if (device.getLookupKey() != null) {
            result.setLookupKey(device.getLookupKey());
        }

        if (device.getThumbnail() != null) {
            result.setThumbnail(device.getThumbnail());
        }

    }

    /**
     * Same overlay for a server phone-book entry, limited to country code, name and phones, so
     * lookup key and thumbnail set by the device pass stay. When a pre-existing entry matches in
     * both passes, server values win for the shared fields and the entry ends up starred.
     */
    private static void applyEntry(ContactEntry result, PhoneBookEntry mimevan, boolean isMimevanContact) {

        result.setStarred(isMimevanContact);

        if (mimevan.getCountryCode() != null) {
            result.setCountryCode(mimevan.getCountryCode());
        }

        if (mimevan.getFullName() != null) {
            result.setFullName(mimevan.getFullName());
        }

        if (mimevan.getPhones() != null) {
            result.setPhones(mimevan.getPhones());
        }

    }

    /**
     * Returns null when there is no session or isLoggedIn() is false. Exceptions are
     * caught by refreshContacts.
     */
    private static List<PhoneBookEntry> loadMimevanContacts(ArrayList<ContactEntry> contacts) {

        Log.d(className, "getMimevanContacts");
        List<PhoneBookEntry> mimevanContacts = null;

        if (MimevanApplication.getApp().getUserSession() != null && MimevanApplication.getApp().isLoggedIn()) {

            PhoneBookManager phoneBook = MimevanApplication.getApp().getUserSession().getPhoneBook();
            phoneBook.ensureSynced();
            mimevanContacts = phoneBook.listContacts();

            if (mimevanContacts != null) {

                // Appends a built-in test-call contact, whose id and name are the localized
                // test-call string, unless the current list already holds an entry with that id;
                // after updateAllContacts clears the list it is always appended.
                String demoString = MimevanApplication.getAppContext().getString(R.string.mimevan_test_call);
                boolean demoFound = false;
                for (ContactEntry contactEntry : contacts) {

                    if (demoString.equals(contactEntry.getId())) {
                        demoFound = true;
                        break;
                    }

                }

                if (!demoFound) {
                    mimevanContacts.add(createTestContact(demoString));
                }

            }

        }

        return mimevanContacts;
    }

    /**
     * Normalizes a number the same way phone index keys are built, for callers outside this class.
     * It returns the digits-only string when the data module is null or cannot interpret it; a
     * null number throws.
     */
    public static String formatPhoneNumber(String number) {

        PhoneNumberInterpreter interpreter = MimevanApp_.getInstance().getDataModule();

        String interpreted = number.replaceAll("\\D", "");

        if (interpreter != null) {
            InterpretedPhoneNumber formatted = interpreter.interpret(interpreted);
            if (formatted != null) {
                interpreted = formatted.getFormatted();
            }
        }

        return interpreted;

    }

    /**
     * Removes the index keys derived from the entry's current numbers, computed as indexPhoneEntry
     * builds them, so it must run before the entry's phones are replaced or the old keys stay
     * behind.
     */
    private void removeFromIndex(ContactEntry change) {

        PhoneNumberInterpreter interpreter = MimevanApplication.getApp().getDataModule();
        List<PhoneField> numbers = change.getPhones();

        for (PhoneField number : numbers) {

            String indexNumber = number.getValue().replaceAll("\\D", "");

            if (interpreter != null) {

                InterpretedPhoneNumber ipn = interpreter.interpret(indexNumber);
                if (ipn != null) {
                    indexNumber = ipn.getFormatted();
                }

            }

            synchronized (phoneIndex) {
                phoneIndex.remove(indexNumber);
            }

        }


    }

    /**
     * Rebuilds the list in place: entries already present are matched by id and updated, unknown
     * ids get fresh entries appended, then the whole list is sorted and the phone index rebuilt.
     * Device contacts are merged first, then server entries. Example: existing ids {a, b}, device
     * returns a and c, server returns b; a is updated, c is appended, b is updated and starred.
     * Entries missing from both sources are kept. Only the id snapshot and the final step lock the
     * list here.
     */
    private static void refreshContacts(ArrayList<ContactEntry> contacts) {
        //Init a hashtable with existing contact entries
        Log.d(className, "refresh contacts");
        Map<String, ContactEntry> existingContactEntries = new HashMap<>();

        synchronized (contacts) {
            for (ContactEntry contactEntry : contacts) {
                if (contactEntry.getId() != null) {
                    existingContactEntries.put(contactEntry.getId(), contactEntry);
                }
            }
        }

        //New contacts (from device and from server)
        ArrayList<ContactEntry> newContactEntries = new ArrayList<>();

        Log.d(className, "get Device Contacts");
        ArrayList<ContactEntry> deviceContacts = DeviceContacts.getDeviceContacts();
        if (deviceContacts != null) {

            for (ContactEntry deviceContact : deviceContacts) {

                ContactEntry contactEntry = null;
                if (deviceContact.getId() != null) {
                    contactEntry = existingContactEntries.get(deviceContact.getId());
                }

                if (contactEntry == null) {
                    contactEntry = new ContactEntry();

                    if (deviceContact.getId() != null) {
                        contactEntry.setId(deviceContact.getId());
                    }
                    newContactEntries.add(contactEntry);
                }

                mergeContact(contactEntry, deviceContact, false);

            }
        } else {
            Log.d(ContactsManager.class.getSimpleName(), "received deviceContacts list is null");
        }


        List<PhoneBookEntry> mimevanContacts;
        Log.d(className, "get Mimevan Contacts");
        try {
            mimevanContacts = loadMimevanContacts(contacts);
        } catch (Exception ex) {
            Logger.reportErrorWithException(ContactsManager.class, "", ex);
            mimevanContacts = null;
        }

        if (mimevanContacts != null) {
            for (PhoneBookEntry mimevanContact : mimevanContacts) {
                ContactEntry contactEntry = null;
                if (mimevanContact.getId() != null) {
                    contactEntry = existingContactEntries.get(mimevanContact.getId());
                }
                if (contactEntry == null) {
                    contactEntry = new ContactEntry();

                    if (mimevanContact.getId() != null) {
                        contactEntry.setId(mimevanContact.getId());
                    }

                    newContactEntries.add(contactEntry);

                }

                applyEntry(contactEntry, mimevanContact, true);

            }
        } else {
            Log.d(ContactsManager.class.getSimpleName(), "received mimevanContacts list is null");
        }

        Log.d(className, "Sort contacts");
        synchronized (contacts) {

            PhoneNumberInterpreter interpreter = MimevanApplication.getApp().getDataModule();
            // New entries are appended only here, under the lock, after both sources have been
            // read.
            contacts.addAll(newContactEntries);
            Collections.sort(contacts, contactNameComparator);

            synchronized (phoneIndex) {
                // Cleared and refilled from every listed entry, so keys of entries no longer
                // listed drop out.
                phoneIndex.clear();

                int size = contacts.size();
                for (int index = 0; index < size; index++) {
                    ContactEntry contactEntry = contacts.get(index);
                    // The sort-order value comes from AvatarColors.colorFor with the name and the
                    // entry's position after sorting, so it is recomputed whenever positions can
                    // change.
                    contactEntry.setSortOrder(AvatarColors.colorFor(contactEntry.getFullName(), index));
                    indexPhoneEntry(interpreter, contactEntry);
                }
            }

        }

    }

    /**
     * Builds the test-call entry with the given string as both id and name and a single mobile
     * number.
     */
    private static ContactEntry createTestContact(String s) {
        return new ContactEntry(s,
                s,
                "mimevan",
                true,
                new ArrayList<PhoneField>() {{
                    add(new PhoneField("111", "mobile", true));
                }});
    }

    /**
     * Linear scan under the list lock; returns the first entry with an equal id, or null for a
     * null or empty id or no match.
     */
    public ContactEntry findContactById(String id) {
        ContactEntry contactEntry;
        synchronized (contacts) {
            if (!TextUtils.isEmpty(id)) {
                for (ContactEntry contact : contacts) {
                    if (contact != null && TextUtils.equals(contact.getId(), id)) {
                        contactEntry = contact;
                        return contactEntry;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Replaces country code, name and phones of the first entry with the same id, dropping its old
     * index keys first and indexing the new numbers after. The primary number is the first phone
     * marked primary, or 0 when none is; phones [home, mobile marked primary] give 1. The full
     * refresh that follows runs on the calling thread, device and server reads included, and
     * recents are reloaded so names follow the change.
     */
    public void updateContact(ContactEntry change) {
        synchronized (contacts) {
            for (ContactEntry contactEntry : contacts) {
                if (contactEntry.getId() != null && contactEntry.getId().equals(change.getId())) {

                    removeFromIndex(contactEntry);

                    contactEntry.setCountryCode(change.getCountryCode());
                    contactEntry.setFullName(change.getFullName());
                    contactEntry.setPhones(change.getPhones());
                    int primaryNumber = 0;
                    for (int t = 0; t < change.getPhones().size(); t++)
                        if (change.getPhoneNumber(t).isPrimary()) {
                            primaryNumber = t;
                            break;
                        }
                    contactEntry.setPrimaryPhoneNumber(primaryNumber);

                    indexPhoneEntry(MimevanApplication.getApp().getDataModule(), contactEntry);
                    break;
                }
            }
        }
        refreshContacts(contacts);
        refreshRecents();
        Intent updateContactsIntent = new Intent("com.mimevan.common.event.ALL_CONTACTS_UPDATED");
        BaseBroadcastReceiver.sendBroadcast(updateContactsIntent);
    }

    /**
     * Deletes each entry from the session history and from the local list, then broadcasts once. A
     * user session must exist, and the local removal relies on HistoryEntry equality.
     */
    public void removeRecents(List<HistoryEntry> list) {

        for (HistoryEntry historyEntry : list) {

            MimevanApplication.getApp().getUserSession().getHistory().remove(historyEntry.getId());

            recents.remove(historyEntry);
        }

        Intent updateIntent = new Intent("com.mimevan.common.event.RECENTS_UPDATED");
        BaseBroadcastReceiver.sendBroadcast(updateIntent);
    }

    /**
     * Starts a background full rebuild unless one is pending. The list is cleared and refilled
     * while its lock is held, so readers wait instead of seeing a half-built list. onPostExecute
     * then broadcasts ALL_CONTACTS_UPDATED and refreshes favorites, also after a reported failure.
     */
    @SuppressLint("NewApi")
    public void updateAllContacts() {

        synchronized (this) {
            if (updateTask != null) {
                return;
            }
        }

        updateTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    synchronized (contacts) {

                        Log.d(className, "updateAllContacts started");

                        Log.d(className, "clear contacts");
                        contacts.clear();
                        refreshContacts(contacts);

                        Log.d(className, "updateAllContacts finished");

                    }
                } catch (Exception ex) {
                    Logger.reportErrorWithException(ContactsManager.class, "Failed refresh contacts", ex);
                }

                // Cleared on the worker as soon as the work ends, so a new rebuild can be
                // requested before onPostExecute runs; onPostExecute clears it again.
                synchronized (ContactsManager.this) {
                    updateTask = null;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Intent updateContactsIntent = new Intent("com.mimevan.common.event.ALL_CONTACTS_UPDATED");
                BaseBroadcastReceiver.sendBroadcast(updateContactsIntent);
                FavoritesManager.getInstance().refresh();
                synchronized (ContactsManager.this) {
                    updateTask = null;
                }
            }
        };

        // On API 11 and later execute() uses a serial queue, so THREAD_POOL_EXECUTOR lets this run
        // alongside other AsyncTasks; older versions only have execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            updateTask.execute();

    }

    /**
     * Inserts a new entry built from the change's id, name, country code and phones, re-sorts and
     * recomputes sort order, then indexes the change's numbers. Unlike update and remove it does
     * not reload device or server data.
     */
    public void addContact(ContactEntry change) {
        synchronized (contacts) {
            contacts.add(new ContactEntry(change.getId(), change.getFullName(), change.getCountryCode(), true, change.getPhones()));
            Collections.sort(contacts, contactNameComparator);

            int size = contacts.size();
            for (int i = 0; i < size; i++) {
                ContactEntry contactEntry = contacts.get(i);
                contactEntry.setSortOrder(AvatarColors.colorFor(contactEntry.getFullName(), i));
            }

        }
        indexPhoneEntry(MimevanApplication.getApp().getDataModule(), change);
        refreshRecents();
        Intent updateContactsIntent = new Intent("com.mimevan.common.event.ALL_CONTACTS_UPDATED");
        BaseBroadcastReceiver.sendBroadcast(updateContactsIntent);
    }

    /**
     * Removes the first entry whose id matches and drops its index keys, then runs the full
     * refresh, which adds the contact back as a new entry if the device or server source still
     * returns it.
     */
    public void removeContact(String id) {

        synchronized (contacts) {

            for (int t = 0; t < contacts.size(); t++) {

                ContactEntry contactEntry = contacts.get(t);

                if (contactEntry.getId() != null && contactEntry.getId().equals(id)) {

                    contacts.remove(t);

                    removeFromIndex(contactEntry);

                    break;
                }

            }

        }

        refreshContacts(contacts);
        refreshRecents();

        Intent updateContactsIntent = new Intent("com.mimevan.common.event.ALL_CONTACTS_UPDATED");
        BaseBroadcastReceiver.sendBroadcast(updateContactsIntent);
    }

    /**
     * Recents are rebuilt only when a session exists and isLoggedIn() is true. A failed
     * read keeps the previous list. The broadcast is sent in every case.
     */
    public void refreshRecents() {

        if (MimevanApplication.getApp().isLoggedIn()) {

            try {

                List<HistoryEntry> list = null;
                if (MimevanApplication.getApp().getUserSession() != null && MimevanApplication.getApp().isLoggedIn()) {
                    list = MimevanApplication.getApp().getUserSession().getHistory().list(HistoryEntry.Type.kAny);
                }

                if (list != null) {
                    recents.clear();

                    for (HistoryEntry historyEntry : list) {

                        List<Destination> destinations = historyEntry.getDestinations();

                        if (destinations != null) {

                            for (Destination destination : destinations) {

                                String phone = destination.getPhone();
                                if (phone != null) {
                                    // Names come from the phone index, so this must run after the
                                    // index is built; destinations with no index match keep the
                                    // name they already have.
                                    ParcelableDestination parcelableDestination = findPhoneEntry(phone);
                                    if (parcelableDestination != null) {
                                        destination.setContactName(parcelableDestination.getContactName());
                                    }
                                }

                            }

                        }

                    }

                    recents.addAll(list);
                }

            } catch (Exception ex) {
                Logger.reportErrorWithException(ContactsManager.class, "Failed to read calls history", ex);
            }

        }

        Intent updateContactsIntent = new Intent("com.mimevan.common.event.RECENTS_UPDATED");
        BaseBroadcastReceiver.sendBroadcast(updateContactsIntent);

    }

    /**
     * Normalizes the query as index keys are built and does an exact key lookup; "555-0199"
     * searches "5550199" unless the interpreter returns a formatted form. Returns null on no
     * match, and a null phone throws.
     */
    public ParcelableDestination findPhoneEntry(String phone) {

        synchronized (phoneIndex) {

            String search = phone.replaceAll("\\D", "");
            PhoneNumberInterpreter interpreter = MimevanApplication.getApp().getDataModule();

            if (interpreter != null) {
                InterpretedPhoneNumber formatted = interpreter.interpret(search);
                if (formatted != null) {
                    search = formatted.getFormatted();
                }
            }

            return phoneIndex.get(search);

        }

    }

    /**
     * A snapshot copy lets callers iterate without the lock, but the ContactEntry objects are
     * shared, so editing one changes the managed list.
     */
    public ArrayList<ContactEntry> getContacts() {
        synchronized (contacts) {
            return new ArrayList<>(contacts);
        }
    }

    /**
     * Orders by locale-aware collation of lowercased full names in the app locale; null entries or
     * null names sort first, and two nulls compare equal.
     */
    private static Comparator<ContactEntry> contactNameComparator = new Comparator<ContactEntry>() {

        private int compareContactNames(ContactEntry entry1, ContactEntry entry2) {
            Collator collator = Collator.getInstance(MimevanApplication.getLocaleHelper().getLocale());

            String name1 = entry1 != null ? entry1.getFullName() : null;
            String name2 = entry2 != null ? entry2.getFullName() : null;
            if (name1 == null || name2 == null)
                return name1 == null ? (name2 == null ? 0 : -1) : 1;
            return collator.compare(name1.toLowerCase(), name2.toLowerCase());
        }

        @Override
        public int compare(ContactEntry o1, ContactEntry o2) {
            return compareContactNames(o1, o2);
        }
    };

    /**
     * Matches contacts through hasPhoneNumber, scanning the whole list and keeping the last match
     * in sorted order; null or empty input or no match gives null.
     */
    @Nullable
    public ContactEntry findContactByName(String phoneNumber) {
        ContactEntry result = null;
        if (!TextUtils.isEmpty(phoneNumber)) {
            synchronized (contacts) {
                for (ContactEntry contact : contacts) {
                    if (contact != null) {
                        if (contact.hasPhoneNumber(phoneNumber)) {
                            result = contact;
                        }
                    }
                }
            }
        }
        return result;
    }

    public ArrayList<HistoryEntry> getRecents() {
        return new ArrayList<>(recents);
    }

    /**
     * Empties contacts and recents under the list lock, but leaves the static phone index and
     * sends no broadcast.
     */
    public void clearAll() {
        synchronized (contacts) {
            contacts.clear();
            recents.clear();
        }
    }

}

/*
 * Reads the device's phone numbers from the contacts provider and groups them into ContactEntry
 * objects, one per lookup key, each holding a list of PhoneField values. Both query methods open a
 * cursor over Phone.CONTENT_URI and pass it to ContactCursorReader with a positional array of
 * column names: key, name, number, primary flag, type, and in the newer query a sixth entry. The
 * reader walks every row, merges rows that share a key, and closes the cursor. On API 11 and later
 * it then makes a second pass over Email rows, matching them to the same entries by lookup key.
 * Each number's label comes from getPhoneLabel.
 */
package com.mimevan.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;

import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.common.broadcast.LocaleUtils;
import com.mimevan.api.PhoneField;

import java.util.ArrayList;
import java.util.HashMap;

final class ContactQueries {
    /**
     * Used below API 11. The columns array is positional: readRow reads indexes 0 to 4 as key,
     * name, number, primary and type, so reordering it changes which value lands where.
     * Phone.LABEL is in the projection but not in columns because getPhoneLabel reads it by name.
     */
    static ArrayList<ContactEntry> queryContactsLegacy() {
        String[] projectionPhone7 = {
                Phone.LOOKUP_KEY, Phone.DISPLAY_NAME, Phone.TYPE,
                Phone.NUMBER, Phone.IS_PRIMARY, Phone.LABEL
        };
        Cursor cursor = MimevanApplication.getApp().getContentResolver().query(
                Phone.CONTENT_URI, projectionPhone7, null, null, null);

        String[] columns = {
                Phone.LOOKUP_KEY, Phone.DISPLAY_NAME, Phone.NUMBER,
                Phone.IS_PRIMARY, Phone.TYPE
        };
        return new ContactCursorReader(cursor, columns).readContacts();
    }

    /**
     * Returns the system's localized type label when LocaleUtils reports a supported locale, the
     * type is not custom and that label is non-empty. Otherwise it maps the type to a fixed
     * lowercase key. The cursor must sit on the row being read, because the custom case reads
     * Phone.LABEL from it.
     */
    private static String getPhoneLabel(Cursor cursor, int type, Context context) {
        String phonelabel;

        if (LocaleUtils.isSupportedLocale() && type != Phone.TYPE_CUSTOM) {
            CharSequence profileLabel = Phone.getTypeLabel(context.getResources(), type, "");
            if (profileLabel != null && profileLabel.toString().length() > 0) {
                return profileLabel.toString();
            }
        }

        switch (type) {
            case (Phone.TYPE_ASSISTANT):
                phonelabel = "assistant";
                break;
            case (Phone.TYPE_CALLBACK):
                phonelabel = "callback";
                break;
            case (Phone.TYPE_CAR):
                phonelabel = "car";
                break;
            case (Phone.TYPE_COMPANY_MAIN):
                phonelabel = "company_main";
                break;
            case (Phone.TYPE_FAX_HOME):
                phonelabel = "fax_home";
                break;
            case (Phone.TYPE_FAX_WORK):
                phonelabel = "fax_work";
                break;
            case (Phone.TYPE_HOME):
                phonelabel = "home";
                break;
            case (Phone.TYPE_ISDN):
                phonelabel = "isdn";
                break;
            case (Phone.TYPE_MAIN):
                phonelabel = "main";
                break;
            case (Phone.TYPE_MMS):
                phonelabel = "mms";
                break;
            case (Phone.TYPE_MOBILE):
                phonelabel = "mobile";
                break;
            case (Phone.TYPE_OTHER_FAX):
                phonelabel = "other_fax";
                break;
            case (Phone.TYPE_PAGER):
                phonelabel = "pager";
                break;
            case (Phone.TYPE_RADIO):
                phonelabel = "radio";
                break;
            case (Phone.TYPE_TELEX):
                phonelabel = "telex";
                break;
            case (Phone.TYPE_TTY_TDD):
                phonelabel = "tty_tdd";
                break;
            case (Phone.TYPE_WORK_MOBILE):
                phonelabel = "work_mobile";
                break;
            case (Phone.TYPE_WORK_PAGER):
                phonelabel = "work_pager";
                break;
            case (Phone.TYPE_WORK):
                phonelabel = "office";
                break;
            case (Phone.TYPE_OTHER):
                phonelabel = "other";
                break;
            case (Phone.TYPE_CUSTOM):
                // For TYPE_CUSTOM the user's own label text is returned as stored, and it is null
                // if that column is null.
                phonelabel = cursor.getString(cursor.getColumnIndex(Phone.LABEL));
                break;
            // Any type not listed above falls back to "other", the same as TYPE_OTHER.
            default:
                phonelabel = "other";
                break;
        }
        return phonelabel;
    }

    @TargetApi(11)
    static ArrayList<ContactEntry> queryContacts() {
        Uri contactsUri = Phone.CONTENT_URI;

        String[] projectionPhone = {
                Phone.LOOKUP_KEY, Phone.DISPLAY_NAME_PRIMARY, Phone.TYPE,
                Phone.NUMBER, Phone.IS_PRIMARY, Phone.LABEL,
                Phone.PHOTO_URI
        };
        Cursor cursor = MimevanApplication.getApp().getContentResolver().query(
                contactsUri, projectionPhone, null, null, null);
        String[] columns = {
                Phone.LOOKUP_KEY, Phone.DISPLAY_NAME, Phone.NUMBER,
                Phone.IS_PRIMARY, Phone.TYPE, Phone.PHOTO_URI
        };
        return new ContactCursorReader(cursor, columns).readContacts();
    }

    /**
     * Accumulates contacts from one cursor. contacts keeps first-seen order for the result, and
     * contactsById maps each lookup key to the same ContactEntry so later rows and the email pass
     * can find it. An instance is single-use, because readContacts closes the cursor.
     */
    private static class ContactCursorReader {
        Context context;
        Cursor cursor;
        ArrayList<ContactEntry> contacts;
        HashMap<String, ContactEntry> contactsById;
        String[] columns;

        ContactCursorReader(Cursor cursor, String[] columns) {
            this.context = MimevanApplication.getApp();
            this.contacts = new ArrayList<>();
            this.contactsById = new HashMap<>();
            this.cursor = cursor;
            this.columns = columns;
        }

        /**
         * Returns an empty list rather than null when the query gave no cursor. The phone cursor
         * is closed before attachEmails opens its own.
         */
        ArrayList<ContactEntry> readContacts() {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    readRow();
                }

                cursor.close();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    attachEmails();
                }
            }
            return contacts;
        }

        void readRow() {
            String id = cursor.getString(cursor.getColumnIndex(columns[0]));
            String rawName = cursor.getString(cursor.getColumnIndex(columns[1]));
            String number = cursor.getString(cursor.getColumnIndex(columns[2]));
            // Rows without a name or a number are skipped, so a contact whose rows all lack a
            // number never appears in the result.
            if (rawName == null || number == null) {
                Log.w(DeviceContacts.class.getSimpleName(),
                        "Name or number are null. Ignoring contact entry");
                return;
            }
            String fullName = rawName;
            boolean primary = cursor.getInt(cursor.getColumnIndex(columns[3])) != 0;
            int type = cursor.getInt(cursor.getColumnIndex(columns[4]));
            String phonelabel = getPhoneLabel(cursor, type, context);

            // A contact with three numbers arrives as three rows with one key. The first row
            // creates the entry with its name, and each row adds one PhoneField, so the entry ends
            // with three phones. Later rows never change the name.
            ContactEntry contact = contactsById.get(id);
            if (contact == null) {
                contact = new ContactEntry();
                contact.setId(id);
                contact.setFullName(fullName);
                contact.setPhones(new ArrayList<PhoneField>());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    String lookupKey = cursor.getString(cursor.getColumnIndex(columns[5]));
                    contact.setLookupKey(lookupKey);
                }
                contacts.add(contact);
                contactsById.put(id, contact);
            }
            contact.getPhones().add(new PhoneField(number, phonelabel, primary));
        }

        @TargetApi(11)
        void attachEmails() {
            Cursor emailCursor = MimevanApplication.getApp().getContentResolver().query(
                    Email.CONTENT_URI, new String[]{Email.DATA1, Email.LOOKUP_KEY},
                    null, null, null);
            if (emailCursor != null) {
                while (emailCursor.moveToNext()) {
                    String emailAddr = emailCursor.getString(
                            emailCursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Email.DATA1));
                    String id = emailCursor.getString(
                            emailCursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
                    ContactEntry contact = contactsById.get(id);
                    if (contact != null) {
                        contact.setThumbnail(TextUtils.isEmpty(emailAddr) ? null : emailAddr);
                    }
                }
                emailCursor.close();
            }
        }
    }
}

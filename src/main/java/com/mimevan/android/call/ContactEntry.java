/*
 * Adds starred, thumbnail, sort-order and lookup-key fields to a phone book entry and flattens it
 * into an Android Parcel. writeToParcel and the Parcel constructor use one fixed sequence: five
 * strings, a one-element boolean array, the sort order, the phone count, then value/type string
 * pairs and an array of primary flags. A change to either side must be matched on the other.
 */
package com.mimevan.android.call;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mimevan.android.AppUtils;
import com.mimevan.api.PhoneBookEntry;
import com.mimevan.api.PhoneField;

import java.util.ArrayList;
import java.util.List;

public class ContactEntry extends PhoneBookEntry implements Parcelable {

    /**
     * Used by Parcel to rebuild entries and arrays of entries.
     */
    public static final Parcelable.Creator<ContactEntry> CREATOR = new Parcelable.Creator() {
        public ContactEntry createFromParcel(Parcel in) {
            return new ContactEntry(in);
        }

        public ContactEntry[] newArray(int size) {
            return new ContactEntry[size];
        }
    };

    private boolean starred = false;
    private String thumbnail = null;
    private int sortOrder;
    private String lookupKey = null;

    public ContactEntry() {
        super();
    }

    public ContactEntry(String id, String fullName, String avatar, boolean starred, List<PhoneField> phoneNumbers) {
        super(id, fullName, avatar, phoneNumbers);
        this.setStarred(starred);
    }

    /**
     * Reads back exactly in the order that writeToParcel writes.
     */
    public ContactEntry(Parcel parcel) {
        String[] values = new String[5];
        boolean[] favorite = new boolean[1];
        parcel.readStringArray(values);
        parcel.readBooleanArray(favorite);
        sortOrder = parcel.readInt();

        // The count must be read first, because Parcel.readStringArray fills an array that was
        // already allocated and must have the length that was written. For example, 2 phones need
        // 4 strings and 2 flags.
        int size = parcel.readInt();

        String[] numberNames = new String[size * 2];
        boolean[] primaries = new boolean[size];

        parcel.readStringArray(numberNames);
        parcel.readBooleanArray(primaries);

        List<PhoneField> numbers = new ArrayList<>();
        int k = 0;
        for (int i = 0; i < size; i++) {
            // Pairs sit side by side: phone i=1 takes its value from index 2 and its type from
            // index 3.
            numbers.add(new PhoneField(numberNames[k], numberNames[k + 1], primaries[i]));
            k += 2;
        }

        // String slots: 0 id, 1 full name, 2 country code, 3 thumbnail, 4 lookup key.
        this.setId(values[0]);
        this.setFullName(values[1]);
        this.setCountryCode(values[2]);
        this.thumbnail = values[3];
        this.lookupKey = values[4];

        this.setPhones(numbers);
        this.setStarred(favorite[0]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(new String[]{getId(), getFullName(), getCountryCode(), getThumbnail(), getLookupKey()});
        out.writeBooleanArray(new boolean[]{isStarred()});
        out.writeInt(sortOrder);

        // Each phone takes two string slots, value then type, plus one primary flag, matching what
        // the Parcel constructor expects.
        String[] phones = new String[getPhones().size() * 2];
        boolean[] primaries = new boolean[getPhones().size()];

        for (int i = 0, k = 0; i < getPhones().size(); i++, k += 2) {
            phones[k] = getPhoneNumber(i).getValue();
            phones[k + 1] = getPhoneNumber(i).getType();
            primaries[i] = getPhoneNumber(i).isPrimary();
        }

        out.writeInt(getPhones().size());
        out.writeStringArray(phones);
        out.writeBooleanArray(primaries);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is identity only: two entries with the same id and numbers are unequal, so
        // List.contains and remove match only the same instance.
        return this == o;
    }

    public void setSortOrder(int order) {
        this.sortOrder = order;
    }

    public void setThumbnail(String string) {
        this.thumbnail = string;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public boolean isStarred() {
        return this.starred;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    /**
     * Returns false for an empty number or when there are no phones. Null records are skipped, and
     * the comparison rule is the one in AppUtils.isSamePhoneNumber. The loop keeps going after a
     * match, but the result stays true.
     */
    public boolean hasPhoneNumber(String number) {
        boolean result = false;
        List<PhoneField> numbers = getPhones();
        if (!TextUtils.isEmpty(number) && numbers != null && !numbers.isEmpty()) {
            for (PhoneField record : numbers) {
                result |= record != null && AppUtils.isSamePhoneNumber(record.getValue(), number);
            }
        }
        return result;
    }

    public String getLookupKey() {
        return lookupKey;
    }
}

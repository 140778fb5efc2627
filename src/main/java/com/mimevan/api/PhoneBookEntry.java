package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact with an id, name, country code and list of phone fields. With the no-argument
 * constructor the strings start empty and the list starts as an empty ArrayList.
 */
public class PhoneBookEntry extends Entity implements Parcelable {

    private String id = "";
    private String fullName = "";
    private String countryCode = "";
    private List<PhoneField> phones = new ArrayList<>();

    public PhoneBookEntry() {
    }

    /**
     * Read order must match writeToParcel. If a null list was written, createTypedArrayList
     * returns null, so phones can be null after unparceling.
     */
    protected PhoneBookEntry(Parcel in) {
        id = in.readString();
        fullName = in.readString();
        countryCode = in.readString();
        phones = in.createTypedArrayList(PhoneField.CREATOR);
    }

    /**
     * Creates an instance of {@link PhoneBookEntry}.
     *
     * @param id          The identifier
     * @param fullName    The full name
     * @param countryCode The country code
     */
    public PhoneBookEntry(String id, String fullName, String countryCode) {
        // Field initializers have already set the defaults. The setters then replace them, and
        // null arguments are kept as null.
        this();
        setId(id);
        setFullName(fullName);
        setCountryCode(countryCode);
    }

    /**
     * Creates an instance of {@link PhoneBookEntry}.
     *
     * @param id          The identifier
     * @param fullName    The full name
     * @param countryCode The country code
     * @param phones      The associated phones
     */
    public PhoneBookEntry(String id, String fullName, String countryCode, List<PhoneField> phones) {
        this(id, fullName, countryCode);
        // The given list is stored by reference, so later changes made by the caller show up in
        // this entry.
        setPhones(phones);
    }

    /**
     * <p>Adds the phone number to the internal container.</p>
     *
     * @param phoneField The phone field
     */
    public void addPhoneNumber(PhoneField phoneField) {
        // Throws NullPointerException if phones has been set to null.
        phones.add(phoneField);
    }

    /**
     * <p>Returns the country code.</p>
     *
     * @return The country code
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * <p>Returns the full name.</p>
     *
     * @return The full name
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * <p>Returns the identifier.</p>
     *
     * @return The identifier
     */
    public String getId() {
        return id;
    }

    /**
     * <p>Returns the phone number at the specified index.</p>
     *
     * @param index The index
     * @return The phone field at the specified index
     */
    public PhoneField getPhoneNumber(int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException.
        return phones.get(index);
    }

    /**
     * <p>Returns phone numbers.</p>
     *
     * @return The phone numbers
     */
    public List<PhoneField> getPhones() {
        // Returns the live list. Changes made through it change this entry.
        return phones;
    }

    /**
     * <p>Removes the phone number at the specified index.</p>
     *
     * @param index The index at which to remove the phone number
     */
    public void removePhoneNumber(int index) {
        // Removes by position, not by value, and shifts later phones down by one.
        phones.remove(index);
    }

    /**
     * <p>Sets the country code.</p>
     *
     * @param countryCode The country code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * <p>Sets the full name.</p>
     *
     * @param fullName The full name
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * <p>Sets the identifier.</p>
     *
     * @param id The identifier
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * <p>Sets the phones.</p>
     *
     * @param phones The phones
     */
    public void setPhones(List<PhoneField> phones) {
        this.phones = phones;
    }

    /**
     * Marks only the phone at position as primary and clears the flag on all the others. An
     * out-of-range position clears every phone. A null list does nothing.
     */
    public void setPrimaryPhoneNumber(int position) {
        if (getPhones() != null)
            for (int i = 0; i < getPhones().size(); i++) {
                PhoneField phoneField = getPhones().get(i);
                phoneField.setPrimary(i == position);
            }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fullName);
        dest.writeString(countryCode);
        // A null list is written as a marker that reads back as null.
        dest.writeTypedList(phones);
    }

    public static final Creator<PhoneBookEntry> CREATOR = new Creator<PhoneBookEntry>() {
        @Override
        public PhoneBookEntry createFromParcel(Parcel in) {
            return new PhoneBookEntry(in);
        }

        @Override
        public PhoneBookEntry[] newArray(int size) {
            return new PhoneBookEntry[size];
        }
    };
}

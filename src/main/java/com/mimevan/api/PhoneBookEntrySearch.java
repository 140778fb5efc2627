package com.mimevan.api;

/**
 * <p>An object that contains the bitmask of search criteria constant.</p>
 */
public class PhoneBookEntrySearch extends Entity {

    /**
     * <p>The ID field</p>
     */
    public static final int FIELD_ID = 0x1;

    /**
     * <p>The full-name field</p>
     */
    public static final int FIELD_FULL_NAME = 0x2;

    /**
     * <p>The exact full-name field</p>
     */
    public static final int FIELD_FULL_NAME_EXACT = 0x4;

    /**
     * <p>The phone-number field</p>
     */
    public static final int FIELD_PHONE_NUMBER = 0x8;

    /**
     * <p>The exact phone-number field</p>
     */
    public static final int FIELD_PHONE_NUMBER_EXACT = 0x10;

    /**
     * <p>The country-code field</p>
     */
    public static final int FIELD_COUNTRY_CODE = 0x20;
}

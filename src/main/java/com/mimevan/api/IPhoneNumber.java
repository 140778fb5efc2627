package com.mimevan.api;

import java.util.List;

/**
 * This interface corresponds with the following queries:
 *
 * • /phonenumber: /phonenumber/parse /phonenumber/find_prefix /phonenumber/list
 *
 * It provides a high level interaction with country call codes.
 */
public interface IPhoneNumber {

    /**
     * Interprete phone number by given phone number field and country
     * provided by User Profile or detected from GPS or IP address.
     *
     * @param phoneNumber field provided by user to parse.
     * @return PhoneNumber with parsed rates.
     */
    InterpretedPhoneNumber parse(String phoneNumber);

    /**
     * Interprete phone number given phone number field, cursor position and country
     * provided by User Profile or detected from GPS or IP address.
     *
     * @param phoneNumber field provided by user to parse.
     * @param cursor phone numer field cursor position.
     * @return PhoneNumber with parsed rates.
     */
    InterpretedPhoneNumber parse(String phoneNumber, int cursor);

    /**
     * Interprete phone number given phone number field, cursor position and country
     * provided by User by passing it as a parameter.
     *
     * @param phoneNumber field provided by user to parse.
     * @param cursor phone numer field cursor position.
     * @param userCountryCode phone's country code ISO 3166 Alpha 2.
     * @return PhoneNumber with parsed rates.
     */
    InterpretedPhoneNumber parse(String phoneNumber, int cursor, String userCountryCode);

    /**
     * Get list of supported country call codes.
     *
     * @return List of supported codes and convertible to JSON entries.
     */
    List<CountryCodePrefix> list();

    /**
     * Find country call code by the given phone number field.
     *
     * @param phoneNumber phone number field provided by user.
     * @return Country phone code.
     */
    String findPrefix(String phoneNumber);
    
}

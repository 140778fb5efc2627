/*
 * Pairs a country code with its dialing prefix as read-only values, both set once in the
 * constructor with no setters to change them.
 */
package com.mimevan.api;

/**
 * A country's dialing prefix, such as "1" for "us".
 */
public class CountryCodePrefix extends Entity {
    private String countryCode;
    private String prefix;

    public CountryCodePrefix(String countryCode, String prefix) {
        this.countryCode = countryCode;
        this.prefix = prefix;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPrefix() {
        return prefix;
    }
}

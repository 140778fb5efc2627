package com.mimevan.api;

import java.util.Date;

/**
 * Generic and static helper methods.
 *
 */
public interface IUtils {
    /**
     * Convert 09/16/2016 17:07:00 GMT to a valid Date format
     *
     * @param stringDate parameter should be in the desired format
     * @return date object
     */
    Date stringToDate(String stringDate);

    /**
     * Timestamp in a correct format used for calls, sms and top up
     *
     * @param date which will be converted to a string
     * @return formatted date to a string, e.g. 09/16/2016 17:07:00 GMT
     */
    String dateToString(Date date);
}

package com.mimevan.api;

import java.util.Date;
import java.util.List;

/**
 * This interface corresponds with the following queries:
 *
 * • /history: /history/list /history/find
 *
 * It provides a high level interaction with call and sms history.
 */
public interface IHistory {

    /**
     * Get list of call and sms combined history locally stored on the device.
     * Date of last update can be obtained by listening to mimevanBroadcast*
     * with action equals to IBroadcast.HISTORY_LOADED
     *
     * @return List of sorted call and sms history entries.
     */
    List<HistoryEntry> list(HistoryEntry.Type type);

    /**
     * Byte-array counterpart of list for the given entry types. Callers get raw bytes rather than
     * HistoryEntry objects and must decode them themselves, so whatever produces these bytes and
     * every reader of them have to agree on the same layout.
     */
    byte[] list2(HistoryEntry.Type types);

    /**
     * Get last date of local history storage update.
     *
     * @return Update date.
     */
    Date lastUpdate();

    /**
     * Find call and sms combined history by a given filter.
     *
     * @param destinations destinations to match
     * @param type type of the history entries
     * @return list of call and sms matched by the given destinations
     */
    List<HistoryEntry> find(Destination[] destinations, HistoryEntry.Type type);

    /**
     * Save call history to the API.
     *
     * @param destination phone number
     * @param callDuration how long the call lasted
     * @param averageRate call cost in US
     * @param reference this ticket was generated for
     * @param timeStamp when the call was initiated
     */
    void logCall(Destination destination, float averageRate, float callDuration, String timeStamp, String reference);

    /**
     * Save sms history to the API.
     *
     * @param destinations phone numbers list
     * @param uuid id of the sms entry
     */
    void logSms(Destination[] destinations, String uuid);

    /**
     * Save top up history to the API.
     *
     * @param topUpEntry topUp entry
     */
    void logTopUp(TopUp topUpEntry);


    /**
     * Remove call or sms log entry for current user.
     * @param uuid id of log entry
     */
    void remove(String uuid);
}

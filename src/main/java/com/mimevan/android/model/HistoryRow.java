/*
 * Flattens history entries into display rows, one per SMS or call. fillRows reads each entry's
 * type, first destination and messages or calls, and fills a new row for each. attachDestinations
 * gives every row its own list of ParcelableDestination wrappers.
 */
package com.mimevan.android.model;

import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.api.Destination;
import com.mimevan.api.HistoryEntry;
import com.mimevan.api.HistoryEntryCall;
import com.mimevan.api.HistoryEntrySms;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * History row
 */
public class HistoryRow {

    private Date when;
    private HistoryEntry.Type type;
    private String destinationType;
    private float duration;
    private ArrayList<ParcelableDestination> destinations;

    /**
     * Replaces any earlier destination list of the row with a new one, wrapping each destination
     * in the same order.
     */
    public static void attachDestinations(List<Destination> destinations, HistoryRow destination) {
        destination.destinations = new ArrayList<>(destinations.size());
        for (Destination d : destinations) {
            destination.destinations.add(new ParcelableDestination(d));
        }
    }

    /**
     * Appends to rows without clearing it. Entries whose type is neither SMS nor call add nothing.
     */
    public static void fillRows(List<HistoryEntry> source, List<HistoryRow> rows) {
        for (HistoryEntry historyEntry : source) {
            HistoryEntry.Type type = historyEntry.getType();
            List<Destination> destinations = historyEntry.getDestinations();
            // Every row of an entry uses the first destination's type. An empty destination list
            // makes get(0) throw IndexOutOfBoundsException.
            Destination destination = destinations.get(0);

            switch (type) {
                case kSms:
                    List<HistoryEntrySms> messages = historyEntry.getSmsList();
                    for (HistoryEntrySms sms : messages) {
                        HistoryRow row = new HistoryRow();
                        rows.add(row);
                        row.destinationType = destination.getType();
                        row.when = sms.getWhen();
                        row.type = HistoryEntry.Type.kSms;
                        // For SMS the duration holds the entry's message count, so an entry with 3
                        // messages yields 3 rows, each with duration 3.
                        row.duration = messages.size();
                        attachDestinations(destinations, row);
                    }
                    break;
                case kCall:
                    List<HistoryEntryCall> calls = historyEntry.getCallList();
                    for (HistoryEntryCall call : calls) {
                        HistoryRow row = new HistoryRow();
                        rows.add(row);
                        row.destinationType = destination.getType();
                        row.when = call.getWhen();
                        row.type = HistoryEntry.Type.kCall;
                        // Call rows carry each call's own duration.
                        row.duration = call.getDuration();
                        attachDestinations(destinations, row);
                    }
                    break;
            }
        }
    }

    public Date getWhen() {
        return when;
    }

    public HistoryEntry.Type getType() {
        return type;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public float getDuration() {
        return duration;
    }

    public ArrayList<ParcelableDestination> getDestinations() {
        return destinations;
    }
}

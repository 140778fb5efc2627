/*
 * Narrows the history list to entries that have a destination whose contact name or phone matches
 * the typed text.
 */
package com.mimevan.android.adapters;

import android.text.TextUtils;

import com.mimevan.api.Destination;
import com.mimevan.api.HistoryEntry;

import java.util.ArrayList;

public class HistoryFilter extends ContactPatternFilter {

    protected HistoryFilter(FilterableAdapter adapter) {
        super(adapter);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults retVal = null;

        if (adapter != null) {

            pattern = buildPattern(constraint);
            retVal = new FilterResults();
            // On the first filter run the full list is taken as a copy of what is displayed, so
            // later runs search all entries rather than the previous result.
            if (adapter.getItems() == null) {
                synchronized (adapter.getLock()) {
                    adapter.setItems(new ArrayList(adapter.getDisplayedItems()));
                }
            }
            // An empty constraint returns a copy of every item, which restores the full display.
            if (TextUtils.isEmpty(constraint)) {
                synchronized (adapter.getLock()) {
                    final ArrayList list = new ArrayList(adapter.getItems());
                    retVal.values = list;
                    retVal.count = list.size();
                }
            }
            else {
                final ArrayList<HistoryEntry> values = adapter.getItems();
                final int count = values.size();

                final ArrayList<HistoryEntry> newValues = new ArrayList<HistoryEntry>(count);

                for (final HistoryEntry entry: values) {
                    // Each entry is added at most once, at its first matching destination: if the
                    // second of three destinations matches, the entry is added and the third is
                    // never checked.
                    outer:
                    for (final Destination destination : entry.getDestinations()) {
                        boolean res = false;

                        res |= pattern.matcher(destination.getContactName()).find();
                        res |= pattern.matcher(destination.getPhone()).find();

                        if (res) {
                            newValues.add(entry);
                            break outer;
                        }
                    }
                }

                retVal.values = newValues;
                retVal.count = newValues.size();
            }
        }

        return retVal;
    }
}

/*
 * Filters the adapter's contacts against the typed text, by name or by phone digits.
 * performFiltering runs on the Filter's worker thread, and ContactPatternFilter.publishResults
 * hands the result back to the adapter. The first run copies the displayed items into the
 * adapter's full list, so every later run filters from the complete set.
 */
package com.mimevan.android.adapters;

import android.text.TextUtils;

import com.mimevan.android.call.ContactEntry;
import com.mimevan.api.PhoneField;

import java.util.ArrayList;
import java.util.List;

public class ContactFilter extends ContactPatternFilter {

    protected ContactFilter(FilterableAdapter adapter) {
        super(adapter);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Stored in the shared field so the adapter can highlight the match in getView once
        // results are published.
        pattern = buildPattern(constraint);
        FilterResults results = new FilterResults();

        // The copy is taken once, under the adapter lock. After that, getItems holds the full list
        // and getDisplayedItems the filtered one.
        if (adapter.getItems() == null) {
            synchronized (adapter.getLock()) {
                adapter.setItems(new ArrayList<>(adapter.getDisplayedItems()));
            }
        }

        // An empty query returns a copy of the full list, so clearing the search shows every
        // contact again.
        if (TextUtils.isEmpty(constraint)) {
            synchronized (adapter.getLock()) {
                ArrayList<ContactEntry> list = new ArrayList<>(adapter.getItems());
                results.values = list;
                results.count = list.size();
            }
        } else {
            final ArrayList<ContactEntry> values = adapter.getItems();
            final int count = values.size();

            final ArrayList<ContactEntry> newValues = new ArrayList<>(count);

            for (ContactEntry value : values) {
                // A name match is enough. Otherwise each phone is reduced to digits first: typing
                // "5551" finds a phone stored as "(555) 1234", because "5551234" contains it. The
                // break adds each contact at most once.
                boolean match = pattern.matcher(value.getFullName()).find();
                if (match) {
                    newValues.add(value);
                } else {
                    List<PhoneField> phoneFields = value.getPhones();
                    for (PhoneField field : phoneFields) {
                        String phone = field.getValue().replaceAll("\\D", "");
                        if (pattern.matcher(phone).find()) {
                            newValues.add(value);
                            break;
                        }
                    }
                }
            }

            results.values = newValues;
            results.count = newValues.size();
        }

        return results;
    }

}

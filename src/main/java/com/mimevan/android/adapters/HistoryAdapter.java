/*
 * Shows call history entries in a filterable list, each row bound to a HistoryEntry from the
 * displayed list, with a HistoryFilter created in the constructor.
 */
package com.mimevan.android.adapters;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.views.contacts.RecentItemView;
import com.mimevan.android.views.contacts.RecentListItemView;
import com.mimevan.api.HistoryEntry;

/**
 * Adapter for History Data
 */
public class HistoryAdapter extends FilterableAdapter {

    private static final String TAG = HistoryAdapter.class.getName();

    public HistoryAdapter(FragmentActivity activity) {
        super(activity);
        listFilter = new HistoryFilter(this);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HistoryEntry entry = (HistoryEntry) this.getItem(position);
        RecentItemView view;

        if (convertView == null) {
            view = RecentListItemView.create(activity);
        } else {
            view = (RecentItemView) convertView;
        }

        // The filter's pattern is passed for highlighting only when its text is non-empty;
        // otherwise null goes along with the shared highlight span and the row position.
        view.setEntry(entry, listFilter != null && listFilter.getPattern() != null && !TextUtils.isEmpty(listFilter.getPattern().toString()) ? listFilter.getPattern() : null, highlightSpan, position);

        return view;
    }

}

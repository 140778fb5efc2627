/*
 * Backs a list with a replaceable ArrayList of HistoryRow rows, turning each position into a row
 * view and reusing the view the list hands back when it is a CallHistoryItemView.
 */
package com.mimevan.android.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimevan.android.model.HistoryRow;
import com.mimevan.android.views.CallHistoryItemView;
import com.mimevan.android.views.ContactRecentView;

import java.util.ArrayList;

/**
 * List adapter for one contact's history rows, each shown in a ContactRecentView.
 */
public abstract class BaseFactory extends BaseAdapter {

    /**
     * Starts empty rather than null; setItems may still store null, which getCount reports as zero
     * rows.
     */
    private ArrayList<HistoryRow> items = new ArrayList<>();

    public void setItems(ArrayList<HistoryRow> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public HistoryRow getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions, not rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped and a new ContactRecentView is made from
        // the parent's context.
        CallHistoryItemView view = convertView instanceof CallHistoryItemView
                ? (CallHistoryItemView) convertView
                : ContactRecentView.create(parent.getContext());
        view.setData(getItem(position));
        return view;
    }
}

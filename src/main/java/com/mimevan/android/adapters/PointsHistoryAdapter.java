/*
 * Adapts a list of points history entries to a ListView, binding each row view to the entry at its
 * position.
 */
package com.mimevan.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimevan.android.views.HelloPointsHistoryItemView;
import com.mimevan.android.views.HelloPointsHistoryView;
import com.mimevan.api.HelloPointsHistoryEntry;

import java.util.List;

public class PointsHistoryAdapter extends BaseAdapter {
	private static final Class<?> adapterClass = PointsHistoryAdapter.class;

	protected Context context;
	private List<HelloPointsHistoryEntry> entries;

	public PointsHistoryAdapter(Context appContext, List<HelloPointsHistoryEntry> entries) {
		this.context = appContext;
		this.entries = entries;
	}

	public HelloPointsHistoryEntry getEntry(int position) {
		// -1 is the list's no-selection position; it is logged under a tag of "class" plus this
		// class's name, which String.valueOf gives for a Class, and yields null.
		if (position == -1) {
			Log.i(String.valueOf(adapterClass), "Not item was selected from list (DealsListAdapter)");
			return null;
		}
		return entries.get(position);
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HelloPointsHistoryView view;

		if (convertView == null) {
			view = HelloPointsHistoryItemView.create(context);
		}
		else {
			// Recycled views are cast straight to HelloPointsHistoryView, so this list must hold
			// only those rows.
			view = (HelloPointsHistoryView) convertView;
		}

		view.bind(getEntry(position));

		return view;
	}
}

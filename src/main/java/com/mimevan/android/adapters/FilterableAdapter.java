/*
 * Base for list adapters that keep a full item list and a narrowed displayed list, with a filter
 * supplied by the subclass moving items between them. getCount, getItem and getFilter read only
 * displayedItems and listFilter, while filters such as HistoryFilter copy items under the shared
 * lock.
 */
package com.mimevan.android.adapters;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.style.ForegroundColorSpan;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;

import java.util.ArrayList;

public abstract class FilterableAdapter extends BaseAdapter implements Filterable {
	protected ArrayList items;
	protected ArrayList displayedItems;

	protected ContactPatternFilter listFilter;
	protected final Object lock = new Object();

	/**
	 * Field initialisers run before the constructor body, so resources is already set when
	 * highlightSpan reads the aquamarine color.
	 */
	protected Resources resources = MimevanApplication.getInstance().getResources();

	protected FragmentActivity activity;

	protected ForegroundColorSpan highlightSpan;

	public FilterableAdapter(FragmentActivity activity) {
		this.activity = activity;
		this.highlightSpan = new ForegroundColorSpan(resources.getColor(R.color.aquamarine));
	}

	public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public void setDisplayedItems(ArrayList displayedItems, boolean notify) {
		this.displayedItems = displayedItems;
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public ArrayList getDisplayedItems() {
		return displayedItems;
	}

	public void setDisplayedItems(ArrayList displayedItems) {
		setDisplayedItems(displayedItems, true);
	}

	public ContactPatternFilter getListFilter() {
		return listFilter;
	}

	public Object getLock() {
		return lock;
	}

	@Override
	public int getCount() {
		return displayedItems == null ? 0 : displayedItems.size();
	}

	@Override
	public Filter getFilter() {
		return getListFilter();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions and a null displayed list give null instead of throwing.
		return displayedItems != null && position < getCount() && position >= 0
				? displayedItems.get(position)
				: null;

	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the same item gets a different id once filtering changes
		// its row.
		return Integer.valueOf(position).longValue();
	}
}

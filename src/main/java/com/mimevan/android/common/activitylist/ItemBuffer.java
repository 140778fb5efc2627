/*
 * Holds list items in two groups, settled and pending, and on flush merges them so the pending
 * ones lead. The subclass supplies the ordering by implementing compare, which flush uses for both
 * groups.
 */
package com.mimevan.android.common.activitylist;

import com.mimevan.android.common.model.CheckoutModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ItemBuffer<T extends CheckoutModel> implements Comparator<T>
{
	public final List<T> items = new ArrayList<>();
	private final List<T> pendingItems = new ArrayList<>();
	public int newItemCount;

	/**
	 * Sorts each group, puts pending items before settled ones and records their count in
	 * newItemCount; a second flush with no new pending items sets the count to 0.
	 */
	public void flush()
	{
		Collections.sort(items, this);
		Collections.sort(pendingItems, this);

		items.addAll(0, pendingItems);
		newItemCount = pendingItems.size();
		pendingItems.clear();
	}

	public void add(T item)
	{
		addItem(item, false);
	}

	public void addItem(T item, boolean pending)
	{
		if(pending)
		{
			pendingItems.add(item);
		}
		else
		{
			items.add(item);
		}
	}

	public void clear()
	{
		items.clear();
		pendingItems.clear();
		newItemCount = 0;
	}
}

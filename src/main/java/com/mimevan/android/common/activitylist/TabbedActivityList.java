package com.mimevan.android.common.activitylist;

import com.mimevan.android.common.model.ItemClickListener;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.model.StringResProvider;

import java.util.List;

/**
 * Base for the list built by ActivityRepository from statement items; each tab value selects one
 * buffer through getItemsByType.
 */
public abstract class TabbedActivityList<ITEM, TAB_LIST extends ItemBuffer, ACTIVITY_TAB extends Enum & StringResProvider>
{
	public TabbedActivityList(List<ITEM> items)
	{
	}

	public abstract void refresh();

	public abstract boolean isEmpty();

	/**
	 * The default reports no pending items, so this alone never makes isNeedReloading true.
	 */
	public boolean containsPendingItems()
	{
		return false;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public TabbedActivityList setItemClickListener(ItemClickListener<ListItem<ITEM>> listener)
	{
		return this;
	}

	public abstract TAB_LIST getItemsByType(ACTIVITY_TAB tab);
}

/*
 * Orders statement list items newest first by their When time, for use by ItemBuffer's sorting.
 */
package com.mimevan.android.common.activitylist;

import com.mimevan.android.common.model.ListItem;
import com.mimevan.api.StatementEntry;

public class StatementBuffer extends ItemBuffer<ListItem<StatementEntry.StatementItem>>
{

	@Override
	public int compare(ListItem<StatementEntry.StatementItem> lhs, ListItem<StatementEntry.StatementItem> rhs)
	{
		return compareByWhen(lhs, rhs);
	}

	/**
	 * Returns 0 when either item or its When time is null, so such items count as equal to any
	 * other; otherwise comparing rhs to lhs puts later times first.
	 */
	public int compareByWhen(ListItem<StatementEntry.StatementItem> lhs, ListItem<StatementEntry.StatementItem> rhs)
	{
		if(lhs == null || rhs == null || lhs.getData().getWhen() == null || rhs.getData().getWhen() == null)
		{
			return 0;
		}
		//reverse the order
		return rhs.getData().getWhen().compareTo(lhs.getData().getWhen());
	}
}

/*
 * Wraps one data value as a CheckoutModel row with optional click and long-click handlers, exposed
 * as the primary and secondary actions.
 */
package com.mimevan.android.common.model;

public class ListItem<T> implements CheckoutModel
{
	public static final int CLASS_ID = ListItem.class.hashCode();
	private T data;
	private ItemClickListener<ListItem<T>> clickListener;
	private ItemClickListener<ListItem<T>> longClickListener;

	public ListItem(T data)
	{
		this.data = data;
	}

	public void setClickListener(ItemClickListener<ListItem<T>> itemClickListener)
	{
		this.clickListener = itemClickListener;
	}

	public void setLongClickListener(ItemClickListener<ListItem<T>> itemLongClickListener)
	{
		this.longClickListener = itemLongClickListener;
	}

	public T getData()
	{
		return data;
	}

	/**
	 * Uses the runtime class's hash code, so each subclass gets its own view type unless it
	 * overrides this; for a plain ListItem the value equals CLASS_ID.
	 */
	@Override
	public int getViewType()
	{
		return getClass().hashCode();
	}

	@Override
	public int getModelId()
	{
		return 0;
	}

	/**
	 * Delegates to the data when it is a TextValidator; any other data, null included, is reported
	 * invalid.
	 */
	@Override
	public boolean isValid(CharSequence value)
	{
		if(data instanceof TextValidator)
		{
			return ((TextValidator)data).validate(value);
		}
		return false;
	}

	@Override
	public ItemClickListener<ListItem<T>> getPrimaryAction()
	{
		return clickListener;
	}

	@Override
	public ItemClickListener getSecondaryAction()
	{
		return longClickListener;
	}
}

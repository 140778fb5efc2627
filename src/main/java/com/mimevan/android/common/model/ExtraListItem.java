/*
 * List item carrying one extra value of type D beside its data; like ListItem, its view type is
 * the runtime class's hash code.
 */
package com.mimevan.android.common.model;

public class ExtraListItem<T, D> extends ListItem<T>
{
	public static final int CLASS_ID2 = ExtraListItem.class.hashCode();
	private D extra;

	public ExtraListItem(T data, D extra)
	{
		super(data);
		this.extra = extra;
	}

	@Override
	public int getViewType()
	{
		return getClass().hashCode();
	}

	public D getExtra(){
		return extra;
	}

	@Override
	public int getModelId()
	{
		return 0;
	}
}

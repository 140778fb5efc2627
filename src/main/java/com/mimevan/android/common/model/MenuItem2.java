/*
 * Menu row built on TextNotice that adds icon, text color and background resources plus an
 * optional tint, subtitle, red label and target screen. Text comes from either a string resource
 * id or given text; the icon, text color and background are fixed at construction, while the
 * others can be set later.
 */
package com.mimevan.android.common.model;

import com.mimevan.android.R;

public class MenuItem2 extends TextNotice
{
	public static final int CLASS_ID = MenuItem2.class.hashCode();

	private DrawerScreen screen;
	private final int iconRes;
	/**
	 * Defaults to the jade color until setTintColorRes changes it.
	 */
	private int tintColorRes = R.color.jade;
	private final int backgroundRes;
	private final int textColorRes;
	private CharSequence redLabel;
	private DisplayText subtitle;

	/**
	 * Only this constructor sets screen, so items built through the others return null from
	 * getScreen.
	 */
	public MenuItem2(int textId, int iconRes, int textColorRes, int backgroundRes, DrawerScreen screen)
	{
		this(textId, iconRes, textColorRes, backgroundRes);
		this.screen = screen;
	}

	public MenuItem2(int textRes, int iconRes, int textColorRes, int backgroundRes)
	{
		super(textRes);
		this.iconRes = iconRes;
		this.textColorRes = textColorRes;
		this.backgroundRes = backgroundRes;
	}

	public MenuItem2(CharSequence text, int iconRes, int textColorRes, int backgroundRes)
	{
		super(text);
		this.iconRes = iconRes;
		this.textColorRes = textColorRes;
		this.backgroundRes = backgroundRes;
	}

	public void setSubtitle(DisplayText subtitle)
	{
		this.subtitle = subtitle;
	}

	/**
	 * Returns the fixed CLASS_ID rather than the runtime class hash, so a subclass shares this
	 * view type unless it overrides this.
	 */
	@Override
	public int getViewType()
	{
		return CLASS_ID;
	}

	public void setTintColorRes(int tintColorRes)
	{
		this.tintColorRes = tintColorRes;
	}

	public void setRedLabel(CharSequence redLabel)
	{
		this.redLabel = redLabel;
	}

	public int getIconRes()
	{
		return iconRes;
	}

	public int getBackgroundRes()
	{
		return backgroundRes;
	}

	public int getTextColorRes()
	{
		return textColorRes;
	}

	public int getTintColorRes()
	{
		return tintColorRes;
	}

	public DisplayText getSubtitle()
	{
		return subtitle;
	}

	public DrawerScreen getScreen()
	{
		return screen;
	}

	public CharSequence getRedLabel()
	{
		return redLabel;
	}

	/**
	 * One-line debug description of the fields this class adds; the text held by TextNotice is not
	 * included.
	 */
	@Override
	public String toString()
	{
		return "MenuItem{" +
				"mIconId=" + iconRes +
				", mIconTintColorId=" + tintColorRes +
				", mBackgroundId=" + backgroundRes +
				", mTextColorId=" + textColorRes +
				", subtitle=" + subtitle +
				", mScreenId=" + screen +
				", mRedLable=" + redLabel +
				'}';
	}
}

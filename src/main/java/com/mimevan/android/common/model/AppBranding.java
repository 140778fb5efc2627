package com.mimevan.android.common.model;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.mimevan.android.res.AppResources.Color2;
import com.mimevan.android.res.AppResources.Drawable2;
import com.mimevan.android.res.AppResources.StringRes2;

/**
 * Per-app resources and package name. Every factory below fills all six fields.
 */
public class AppBranding
{
	@DrawableRes
	public final int iconRes;
	@StringRes
	public final int nameRes;
	@StringRes
	public final int titleRes;
	@StringRes
	public final int contentRes;
	@ColorRes
	public final int colorRes;
	public final String packageName;

	public AppBranding(int iconRes, int nameRes, int titleRes, int contentRes, int colorRes, String packageName)
	{
		this.iconRes = iconRes;
		this.nameRes = nameRes;
		this.titleRes = titleRes;
		this.contentRes = contentRes;
		this.colorRes = colorRes;
		this.packageName = packageName;
	}

	public static AppBranding forMimevan()
	{
		return new AppBranding
			(
				Drawable2.ic_logo_mimevan_48dp,
				StringRes2.mimevan,
				StringRes2.welcome_screen_title_mimevan,
				StringRes2.welcome_screen_content_mimevan,
				Color2.jade,
				"com.mimevan.android"
			);
	}

	public static AppBranding forMimevanPlus()
	{
		return new AppBranding
			(
				Drawable2.ic_logo_mimevan_plus_48dp,
				StringRes2.mimevan_plus,
				StringRes2.welcome_screen_title_mimevan_plus,
				StringRes2.welcome_screen_content_mimevan_plus,
				Color2.aquamarine,
				"com.mimevan.plus"
			);
	}

	public static AppBranding forMimevanAgent()
	{
		return new AppBranding
			(
				Drawable2.ic_agent_48dp,
				StringRes2.mimevan_agent,
				StringRes2.welcome_screen_title_agent_about,
				StringRes2.welcome_screen_content_agent_about,
				android.R.color.black, "com.mimevan.agent"
			);
	}

	public static AppBranding forNymcard()
	{
		return new AppBranding
			(
				Drawable2.ic_nymcard_48dp,
				StringRes2.nymcard,
				StringRes2.welcome_screen_title_nymcard_about,
				StringRes2.welcome_screen_content_nymcard_about,
				Color2.aquamarine_blue, "com.mimevan.nymcard"
			);
	}
}

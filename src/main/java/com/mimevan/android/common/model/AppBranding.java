/*
 * Bundles the icon, name, welcome title and content strings, accent color and package name that
 * set one app variant apart, with one factory per variant. All fields are final resource ids
 * except packageName, so a branding never changes after construction.
 */
package com.mimevan.android.common.model;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.mimevan.android.R;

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

	/**
	 * Each factory builds a new instance on every call with fixed resources for its variant; the
	 * agent factory uses the platform's black color rather than an app color.
	 */
	public static AppBranding forMimevan()
	{
		return new AppBranding
			(
				R.drawable.ic_logo_mimevan_48dp,
				R.string.mimevan,
				R.string.welcome_screen_title_mimevan,
				R.string.welcome_screen_content_mimevan,
				R.color.jade,
				"com.mimevan.android"
			);
	}

	public static AppBranding forMimevanPlus()
	{
		return new AppBranding
			(
				R.drawable.ic_logo_mimevan_plus_48dp,
				R.string.mimevan_plus,
				R.string.welcome_screen_title_mimevan_plus,
				R.string.welcome_screen_content_mimevan_plus,
				R.color.aquamarine,
				"com.mimevan.plus"
			);
	}

	public static AppBranding forMimevanAgent()
	{
		return new AppBranding
			(
				R.drawable.ic_agent_48dp,
				R.string.mimevan_agent,
				R.string.welcome_screen_title_agent_about,
				R.string.welcome_screen_content_agent_about,
				android.R.color.black, "com.mimevan.agent"
			);
	}

	public static AppBranding forNymcard()
	{
		return new AppBranding
			(
				R.drawable.ic_nymcard_48dp,
				R.string.nymcard,
				R.string.welcome_screen_title_nymcard_about,
				R.string.welcome_screen_content_nymcard_about,
				R.color.aquamarine_blue, "com.mimevan.nymcard"
			);
	}
}

/*
 * A text view that shows a country's name with a deal icon on its left, set through setCountry.
 */
package com.mimevan.android.common.views.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.common.views.text.DealIconLoader;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;
import com.mimevan.api.Country;

import java.util.Arrays;

public class DealSearchListItemView extends TextView {
	/**
	 * Starts empty, so a first setCountry whose country code is empty matches it and leaves the
	 * text and icon unset.
	 */
	private String countryCode = "";

	public DealSearchListItemView(Context context) {
		super(context);
	}

	public DealSearchListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DealSearchListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public DealSearchListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setCountry(@NonNull Country country) {
		// Rebinding is skipped when the code equals the last one shown, so a reused row doesn't
		// reload its icon. A null code throws NullPointerException here. The code is split on
		// spaces and the parts go as a list to DealIconLoader, sized by pm_deal_search_icon_size.
		if (!country.getCode().equals(countryCode)) {
			countryCode = country.getCode();
			setText(country.getName());
			ViewUtils.setLeftDrawable(this, DealIconLoader.loadDealIconRes(getContext(),
					Arrays.asList(countryCode.split(" ")),
					R.dimen.pm_deal_search_icon_size));
		}
	}
}

/*
 * Subclass of DealPriceView that inflates the country_deal_item layout into itself and hands its
 * title, rate, rate unit and extra label views to the parent's fields. The constructors register
 * this view on its own notifier through initComponents. The first onFinishInflate inflates the
 * layout and fires notifyViewChanged, which calls onViewChanged to do the lookups.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DealRatesItemView_ extends com.mimevan.android.common.views.list.DealPriceView implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	private boolean inflated = false;

	public DealRatesItemView_(Context context) {
		super(context);
		initComponents();
	}

	private void initComponents() {
		final OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	public DealRatesItemView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents();
	}

	public DealRatesItemView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents();
	}

	public DealRatesItemView_(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		initComponents();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup yields null when the layout has no view with that id. pricePerMonthView
		// takes R.id.rate and pricePerMinuteView takes R.id.rate_unit.
		titleView = (TextView)hasViews.findViewById(R.id.title);
		pricePerMonthView = (TextView)hasViews.findViewById(R.id.rate);
		pricePerMinuteView = (TextView)hasViews.findViewById(R.id.rate_unit);
		badgeView = (TextView)hasViews.findViewById(R.id.extraLabel);
	}

	@Override
	public void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.country_deal_item, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

}

/*
 * Subclass of SmsRateView that inflates the same country_rate_item layout that
 * DetailedRatesItemView_ uses, and binds its area name and price views. init registers the view on
 * its own notifier. The first onFinishInflate inflates the layout and triggers onViewChanged
 * through notifyViewChanged.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailedSmsRatesItemView_ extends com.mimevan.android.common.views.list.SmsRateView implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	private boolean inflated = false;

	public DetailedSmsRatesItemView_(Context context) {
		super(context);
		init();
	}

	public DetailedSmsRatesItemView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailedSmsRatesItemView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DetailedSmsRatesItemView_(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		init();
	}

	private void init() {
		// The previously current notifier is held and put back right after registering, so only
		// this view's notifier receives this listener.
		final OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		areaName = (TextView)hasViews.findViewById(R.id.title);
		price = (TextView)hasViews.findViewById(R.id.rate);
	}

	@Override
	public void onFinishInflate() {
		// Runs the inflate-and-notify step only on the first call.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.country_rate_item, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

}

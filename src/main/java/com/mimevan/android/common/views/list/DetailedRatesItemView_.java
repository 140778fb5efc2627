/*
 * Subclass of RateItemView that inflates country_rate_item into itself and binds its area name and
 * price text views. Each constructor calls init, which registers the view on its own notifier
 * between two replaceNotifier calls. onFinishInflate then inflates the layout once and calls
 * notifyViewChanged, which runs onViewChanged to do the lookups.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailedRatesItemView_ extends com.mimevan.android.common.views.list.RateItemView implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	private boolean inflated = false;

	public DetailedRatesItemView_(Context context) {
		super(context);
		init();
	}

	public DetailedRatesItemView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailedRatesItemView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DetailedRatesItemView_(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		init();
	}

	private void init() {
		final OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// areaName comes from R.id.title and price from R.id.rate; either stays null if the layout
		// lacks that id.
		areaName = (TextView)hasViews.findViewById(R.id.title);
		price = (TextView)hasViews.findViewById(R.id.rate);
	}

	@Override
	public void onFinishInflate() {
		// Without the flag, a repeated onFinishInflate would add a second copy of the layout.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.country_rate_item, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

}

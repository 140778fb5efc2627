/*
 * Subclass of CountryRatesGroupView that inflates item_country_rates_group into itself and then
 * looks up its title view. The constructors call initComponents, which swaps in this view's
 * notifier, registers the view with it and restores the previous notifier. The first
 * onFinishInflate inflates the layout and calls notifyViewChanged, which runs onViewChanged.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailedRatesGroupView_ extends CountryRatesGroupView implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	private boolean inflated = false;

	public DetailedRatesGroupView_(Context context) {
		super(context);
		initComponents();
	}

	private void initComponents() {
		// replaceNotifier returns the notifier that was current before; it is kept here so it can
		// be put back once registration is done.
		final OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	public DetailedRatesGroupView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents();
	}

	public DetailedRatesGroupView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents();
	}

	public DetailedRatesGroupView_(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		initComponents();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Only the group title is looked up. If the item_country_rates_group layout lacks that id,
		// titleView stays null.
		titleView = (TextView)hasViews.findViewById(R.id.group_title);
	}

	@Override
	public void onFinishInflate() {
		// Guarded by inflated, so the layout is added only once however many times onFinishInflate
		// runs.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.item_country_rates_group, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

}

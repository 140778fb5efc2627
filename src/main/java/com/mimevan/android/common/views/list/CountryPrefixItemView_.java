/*
 * Subclass of CountryPrefixView that inflates view_country_prefix into itself and then wires its
 * flag, name and prefix fields. Each constructor runs initComponents, which makes this view's
 * notifier current, registers the view as its listener and puts the previous notifier back. Later,
 * onFinishInflate inflates the layout and calls notifyViewChanged, which reaches onViewChanged
 * here.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CountryPrefixItemView_ extends com.mimevan.android.common.views.list.CountryPrefixView implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	private boolean inflated = false;

	public CountryPrefixItemView_(Context context) {
		super(context);
		initComponents();
	}

	private void initComponents() {
		final OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
		// Registration goes to whichever notifier is current, so it must sit between the two
		// replaceNotifier calls to land on this view's own notifier.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	public CountryPrefixItemView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents();
	}

	public CountryPrefixItemView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents();
	}

	public CountryPrefixItemView_(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		initComponents();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		flagView = (ImageView)hasViews.findViewById(R.id.country_flag);
		nameView = (TextView)hasViews.findViewById(R.id.title);
		prefixView = (TextView)hasViews.findViewById(R.id.prefix);
	}

	@Override
	public void onFinishInflate() {
		// The flag makes the inflate-and-notify step run once per instance, even when
		// onFinishInflate is called again.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_country_prefix, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

}

/*
 * Subclass of AddCardView that fills itself from the view_add_card layout the first time
 * onFinishInflate runs. Each constructor calls initComponents, which only makes this view's
 * notifier current and then restores the previous one. No listener is registered in this file, so
 * the notifyViewChanged call reaches none declared here.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.util.AttributeSet;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddCardView_ extends com.mimevan.android.common.views.list.AddCardView implements HasViews {
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	private boolean inflated = false;

	public AddCardView_(Context context) {
		super(context);
		initComponents();
	}

	private void initComponents() {
		final OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	public AddCardView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents();
	}

	public AddCardView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents();
	}

	public AddCardView_(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		initComponents();
	}

	@Override
	public void onFinishInflate() {
		// The inflated flag keeps a second onFinishInflate call from adding the layout's children
		// again.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_add_card, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

}

/*
 * Subclass of StubDealView that inflates the pm_view_stub_deal layout into itself on the first
 * onFinishInflate. initComponents only makes this view's notifier current and then restores the
 * previous one, registering no listener. As a result, the notifyViewChanged call reaches nothing
 * declared in this file.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.util.AttributeSet;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StubDealView_ extends com.mimevan.android.common.views.list.StubDealView implements HasViews {
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	private boolean inflated = false;

	public StubDealView_(Context context) {
		super(context);
		initComponents();
	}

	private void initComponents() {
		final OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	public StubDealView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents();
	}

	public StubDealView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents();
	}

	public StubDealView_(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		initComponents();
	}

	@Override
	public void onFinishInflate() {
		// The inflated flag limits the layout to a single inflation per instance.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.pm_view_stub_deal, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

}

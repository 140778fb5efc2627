/*
 * Subclass of PaymentMethodView that sets its column width and height from resources, inflates
 * view_drawer_menu_item2 into itself, and binds title, subtitle, description and icon before
 * calling initViews. Each constructor runs initComponents, which loads the dimensions, registers
 * the view with its own notifier and then restores the notifier that was current before. The first
 * onFinishInflate inflates the layout and calls notifyViewChanged, which runs onViewChanged.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RemoteMenuItemView_ extends com.mimevan.android.common.views.list.PaymentMethodView implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	private boolean inflated = false;

	public RemoteMenuItemView_(Context context) {
		super(context);
		initComponents();
	}

	private void initComponents() {
		final OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
		Resources resources = getContext().getResources();
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// columnWidth is read from keyline_1 and height from drawer_menu_item_height as pixel
		// offsets; both are set before onViewChanged calls initViews.
		columnWidth = resources.getDimensionPixelOffset(R.dimen.keyline_1);
		height = resources.getDimensionPixelOffset(R.dimen.drawer_menu_item_height);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	public RemoteMenuItemView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents();
	}

	public RemoteMenuItemView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents();
	}

	public RemoteMenuItemView_(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		initComponents();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		title = (TextView)hasViews.findViewById(R.id.title);
		subtitle = (TextView)hasViews.findViewById(R.id.subtitle);
		description = (TextView)hasViews.findViewById(R.id.label_new);
		icon = (ImageView)hasViews.findViewById(R.id.icon);
		initViews();
	}

	@Override
	public void onFinishInflate() {
		// Only the first call inflates and notifies.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_drawer_menu_item2, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

}

/*
 * Subclass of CheckableCardView that reads its spacing, height and icon tint colors from
 * resources, inflates view_drawer_menu_item into itself, and then binds title, subtitle,
 * description and icon before calling initViews. The constructors run initComponents, which loads
 * those values and registers the view on its own notifier. onFinishInflate inflates the layout and
 * fires notifyViewChanged, and create builds an instance in code by calling onFinishInflate
 * itself.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerMenuItemView_ extends com.mimevan.android.common.views.list.CheckableCardView implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	private boolean inflated = false;

	public DrawerMenuItemView_(Context context) {
		super(context);
		initComponents();
	}

	private void initComponents() {
		final OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
		Resources resources = getContext().getResources();
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// These values are set in the constructor, so they are in place before onFinishInflate
		// leads to onViewChanged and initViews.
		spacing = resources.getDimensionPixelOffset(R.dimen.keyline_1);
		height = resources.getDimensionPixelOffset(R.dimen.drawer_menu_item_height);
		iconTint = ContextCompat.getColor(getContext(), R.color.navdrawer_icon_tint);
		iconTintSelected = ContextCompat.getColor(getContext(), R.color.navdrawer_icon_tint_selected);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	public static com.mimevan.android.common.views.list.CheckableCardView create(Context context) {
		// A view made in code gets no onFinishInflate call from the layout inflater, so create
		// calls it directly. The inflated flag keeps any later call from inflating again.
		DrawerMenuItemView_ instance = new DrawerMenuItemView_(context);
		instance.onFinishInflate();
		return instance;
	}

	public DrawerMenuItemView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents();
	}

	public DrawerMenuItemView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents();
	}

	public DrawerMenuItemView_(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
		initComponents();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		title = (TextView)hasViews.findViewById(R.id.title);
		subtitle = (TextView)hasViews.findViewById(R.id.subtitle);
		// description is taken from the label_new view.
		description = (TextView)hasViews.findViewById(R.id.label_new);
		icon = (ImageView)hasViews.findViewById(R.id.icon);
		initViews();
	}

	@Override
	public void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_drawer_menu_item, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

}

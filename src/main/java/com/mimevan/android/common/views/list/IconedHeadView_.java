/*
 * Subclass of SimpleCheckableCardView that loads spacing, height and the two icon tint colors from
 * resources in its constructors, then inflates view_iconed_header into itself and binds title,
 * subtitle, description and icon. initComponents registers the view on its own notifier between
 * two replaceNotifier calls, so the notifyViewChanged call in the first onFinishInflate reaches
 * onViewChanged. Only the one-, two- and three-argument constructors are declared.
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

public final class IconedHeadView_ extends com.mimevan.android.common.views.list.SimpleCheckableCardView implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	private boolean inflated = false;

	public IconedHeadView_(Context context) {
		super(context);
		initComponents();
	}

	private void initComponents() {
		final OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(notifier);
		Resources resources = getContext().getResources();
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// spacing uses keyline_1 and height uses drawer_menu_item_height, both as pixel offsets.
		// The tints are resolved through ContextCompat from navdrawer_icon_tint and
		// navdrawer_icon_tint_selected.
		spacing = resources.getDimensionPixelOffset(R.dimen.keyline_1);
		height = resources.getDimensionPixelOffset(R.dimen.drawer_menu_item_height);
		iconTint = ContextCompat.getColor(getContext(), R.color.navdrawer_icon_tint);
		iconTintSelected = ContextCompat.getColor(getContext(), R.color.navdrawer_icon_tint_selected);
		OnViewChangedNotifier.replaceNotifier(injector);
	}

	public IconedHeadView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents();
	}

	public IconedHeadView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		title = (TextView)hasViews.findViewById(R.id.title);
		subtitle = (TextView)hasViews.findViewById(R.id.subtitle);
		description = (TextView)hasViews.findViewById(R.id.label_new);
		icon = (ImageView)hasViews.findViewById(R.id.icon);
		// initViews is called last, after title, subtitle, description and icon are looked up.
		initViews();
	}

	@Override
	public void onFinishInflate() {
		// inflated stops the layout from being added twice on a repeated onFinishInflate.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_iconed_header, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

}

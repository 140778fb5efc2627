package com.mimevan.android.common.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.views.text.ViewUtils;

/**
 * Vertical layout with a header and a content view that toggleContent shows or hides, switching
 * the header's leading drawable between level 0 (hidden) and level 1 (shown). Both views are
 * protected and never assigned here, so a subclass must set them before applyTint or toggleContent
 * is called.
 */
public class CollapsibleLayout extends LinearLayout {

	protected TextView headerView;
	protected View contentView;

	public CollapsibleLayout(Context context) {
		// Goes through the two-argument constructor so the vertical orientation is set there too.
		this(context, null);
	}

	public CollapsibleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);
	}

	@TargetApi(11)
	public CollapsibleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
	}

	@TargetApi(21)
	public CollapsibleLayout(Context context,
							 AttributeSet attrs,
							 int defStyleAttr,
							 int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setOrientation(VERTICAL);
	}

	protected void applyTint() {
		// Tints the header background with a colour state list, so it follows the header's pressed
		// state.
		ColorStateList colorStateList = ResourcesCompat.getColorStateList(getResources(), R.color.jade_pressable_color, getContext().getTheme());
		ViewCompat.setBackgroundTintList(headerView, colorStateList);
	}

	/**
	 * Anything other than VISIBLE, including INVISIBLE, counts as collapsed and is expanded. The
	 * drawable level follows the new state, so an arrow can use levels to point either way.
	 */
	protected void toggleContent() {
		int visibility = contentView.getVisibility();

		Drawable leadingDrawable = ViewUtils.getLeadingDrawable(headerView);

		if (visibility == VISIBLE) {
			contentView.setVisibility(GONE);
			ViewUtils.setDrawableLevel(leadingDrawable, 0);
		} else {
			contentView.setVisibility(VISIBLE);
			ViewUtils.setDrawableLevel(leadingDrawable, 1);
		}
	}

	public View getContent() {
		return contentView;
	}
}

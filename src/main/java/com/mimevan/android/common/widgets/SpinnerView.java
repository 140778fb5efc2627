/*
 * Base for form spinners: a value line, a header, an underline and an error line, plus the
 * selected item and a hint read from MimevanSpinner attributes. setSelectedItem stores the item,
 * refreshes both texts through getValue and getHeader, and then validates, so clearing the
 * selection shows an error at once. All four view fields are protected and must be set by a
 * subclass before any of these methods run.
 */
package com.mimevan.android.common.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.views.text.ViewUtils;

public abstract class SpinnerView<T> extends FrameLayout {
	private static Class<?> TAG = SpinnerView.class;

	protected TextView headerView;
	protected TextView valueView;
	protected View underlineView;
	protected TextView errorView;
	protected T selectedItem;
	protected String hint;

	/**
	 * This constructor skips loadAttributes, so hint stays null here.
	 */
	public SpinnerView(Context context) {
		super(context);
	}

	public SpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		loadAttributes(context, attrs);
	}


	public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadAttributes(context, attrs);
	}

	@TargetApi(21)
	public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		loadAttributes(context, attrs);
	}

	private void loadAttributes(@NonNull final Context context, final AttributeSet attrs) {
		final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MimevanSpinner, 0, 0);
		try {
			hint = ta.getString(R.styleable.MimevanSpinner_hint);
			// A missing attribute is stored as an empty string, so hint is never null after
			// attributes load.
			if (hint == null) {
				hint = "";
			}
		} finally {
			// The TypedArray is recycled even if reading the hint throws.
			ta.recycle();
		}
	}

	/**
	 * Unlike setSelectedItem, this also sets the tinted drop-down arrow as the value's leading
	 * drawable.
	 */
	protected void updateViews() {
		valueView.setText(getValue());
		headerView.setText(getHeader());
		Drawable arrowDropDown = ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_arrow_down_18dp, R.color.mimevan_spinner_icon_color);
		ViewUtils.setLeadingDrawable(valueView, arrowDropDown);
	}

	public void validate() {
		String error = null;
		// Only a null selection is an error; the message is built from the hint.
		if (selectedItem == null) {
			error = getResources().getString(R.string.empty_information_msg, hint);
		}
		setError(error);
	}

	public @NonNull
	CharSequence getHeader() {
		return hint;
	}

	public @Nullable
	T getSelectedItem() {
		return selectedItem;
	}

	public @NonNull
	CharSequence getValue() {
		// Subclasses override this; the base value is empty.
		return "";
	}

	public void setError(@Nullable String error) {
		// Both null and an empty string hide the error line.
		boolean isEmpty = TextUtils.isEmpty(error);
		if (isEmpty) {
			errorView.setVisibility(GONE);
			underlineView.setBackgroundResource(R.drawable.mimevan_spinner_bottom_line_bg);
		} else {
			errorView.setVisibility(VISIBLE);
			errorView.setText(error);
			underlineView.setBackgroundResource(R.drawable.mimevan_spinner_bottom_line_bg);
		}
	}

	public void setSelectedItem(@Nullable T item) {
		selectedItem = item;
		valueView.setText(getValue());
		headerView.setText(getHeader());
		validate();
	}
}

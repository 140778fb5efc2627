/*
 * Adds a checked state to a FrameLayout, so drawables using state_checked redraw when it changes
 * and one optional listener hears about each real change. setChecked is the only writer of the
 * flag. toggle goes through it. onCreateDrawableState reads the flag whenever refreshDrawableState
 * asks for drawable states again.
 */
package com.mimevan.android.common.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableLayout extends FrameLayout implements Checkable {

	private boolean checked = false;
	private OnCheckedChangeListener listener;

	public CheckableLayout(Context context) {
		super(context);
	}

	public CheckableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public CheckableLayout(Context context,
						   AttributeSet attrs,
						   int defStyleAttr,
						   int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	private static final int[] CHECKED_STATE_SET = {
			android.R.attr.state_checked
	};

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot so state_checked can be merged into the array without it
		// overflowing.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the same value again does nothing: no redraw and no callback.
		if (checked != this.checked) {
			this.checked = checked;
			// Refreshes before the listener runs, so a listener reading the drawable state already
			// sees the new value.
			refreshDrawableState();

			if (listener != null) {
				listener.onCheckedChanged(this.checked);
			}
		}
	}

	/**
	 * Holds a single listener; a later call replaces it and passing null stops callbacks.
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.listener = onCheckedChangeListener;
	}

	@Override
	public void toggle() {
		this.setChecked(!this.checked);
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(boolean isChecked);
	}
}

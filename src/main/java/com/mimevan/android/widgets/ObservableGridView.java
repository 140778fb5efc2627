/*
 * Grid view that adds a rough measure of how far its content has scrolled.
 */
package com.mimevan.android.widgets;

import android.content.Context;
import android.util.AttributeSet;

import org.askerov.dynamicgrid.DynamicGridView;

public class ObservableGridView extends DynamicGridView {
	public ObservableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableGridView(Context context) {
		super(context);
	}

	/**
	 * This is not a true pixel offset. It returns 0 with no children or no adapter, and the first
	 * child's top while position 0 is first visible. Once scrolled past position 0, it returns a
	 * fixed 200 when the first visible child's top sits exactly at 0, and 100 otherwise.
	 */
	public int getComputedScrollY() {
		int itemCount = getChildCount();
		if (itemCount == 0 || getAdapter() == null) {
			return 0;
		}
		int first = getFirstVisiblePosition();
		int scrollY = getChildAt(0).getTop();

		if (first > 0 && scrollY == 0) {
			scrollY = 200;
		} else if (first > 0) {
			scrollY = 100;
		}

		return scrollY;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
}

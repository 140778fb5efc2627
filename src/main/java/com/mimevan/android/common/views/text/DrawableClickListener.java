package com.mimevan.android.common.views.text;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mimevan.android.common.application.BaseApplication;

/**
 * Calls the listener when ACTION_UP lands horizontally within the chosen compound drawable. It
 * always returns false, so the TextView still gets the touch.
 */
public class DrawableClickListener implements View.OnTouchListener {

	private final View.OnClickListener listener;
	private final int drawablePosition;

	/**
	 * Register on click listener for compound drawable
	 *
	 * @param drawablePosition position of a drawable
	 * @param listener         listener to be called when drawable is clicked
	 */
	public DrawableClickListener(int drawablePosition, View.OnClickListener listener) {
		// Positions above 3 are resolved once, at construction. 4 counts as start and any other
		// value as end, so a later change of layout direction is not picked up.
		if (drawablePosition > 3) {//We are locale aware, so convert start/end into left/right
			if (!BaseApplication.getLocaleHelper().isRtl()) {
				this.drawablePosition = drawablePosition == 4 ? 0 : 2;//left : right
			} else {
				this.drawablePosition = drawablePosition == 4 ? 2 : 0;//right : left
			}
		} else {
			this.drawablePosition = drawablePosition;
		}
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!(v instanceof TextView)) {
			return false;
		}

		final TextView tv = (TextView) v;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			final Drawable drawable = tv.getCompoundDrawables()[drawablePosition];//left=0, top=1, right=2, bottom=3
			if (drawable != null) {
				final int padding = tv.getCompoundDrawablePadding();
				int width = drawable.getBounds().width();
				float clickX = event.getX();
				// Only positions 0 and 2 can match, so top and bottom drawables never fire. The
				// hit band runs from the drawable padding inward by the drawable width.
				boolean isLeftDrawable = drawablePosition == 0 && clickX <= (padding + width) && clickX >= padding;
				boolean isRightDrawable = drawablePosition == 2 && clickX >= (tv.getWidth() - width - padding) && clickX <= tv.getWidth() - padding;
				if (isLeftDrawable || isRightDrawable) {
					listener.onClick(v);
				}
			}
		}
		return false;//we do not consume touch
	}
}

/*
 * Fades the text of its direct TextView children as the layout moves vertically. Each text color's
 * alpha drops by the distance moved down and rises when the layout moves up. Both
 * offsetTopAndBottom and setTranslationY feed the change into one helper. Other child types and
 * nested views are untouched.
 */
package com.mimevan.android.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlphaLinearLayout extends LinearLayout {
	public AlphaLinearLayout(Context context) {
		super(context);
	}

	public AlphaLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(11)
	public AlphaLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public AlphaLinearLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	/**
	 * Subtracts offset from each TextView's current alpha and clamps the result to 0..255, so
	 * changes add up across calls. Alpha 255 with offset 60 becomes 195, and a later -60 brings it
	 * back to 255.
	 */
	private void applyTextAlpha(int offset) {
		int count = getChildCount();
		for ( int i = 0; i < count; i++ ) {
			View view = getChildAt(i);
			if ( view instanceof TextView ) {
				TextView textView = ( TextView ) view;
				int color = textView.getCurrentTextColor();
				int alpha = (Color.alpha(color) - offset);
				if ( alpha < 0 ) {
					alpha = 0;
				} else if ( alpha > 255 ) {
					alpha = 255;
				}
				color = ColorUtils.setAlphaComponent(color, alpha);
				textView.setTextColor(color);
			}
		}
	}

	@Override
	public void offsetTopAndBottom( int offset ) {
		super.offsetTopAndBottom(offset);
		// Alpha moves twice as far as the layout, so shifting down 30 pixels removes 60 from
		// alpha.
		applyTextAlpha(offset * 2);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
    public void setTranslationY(float translationY) {
        float oldTranslationY = getTranslationY();
        super.setTranslationY(translationY);
        // The cast drops any fractional part; only the change from the previous translation
        // changes alpha.
        applyTextAlpha((int)translationY - (int)oldTranslationY);
    }
}

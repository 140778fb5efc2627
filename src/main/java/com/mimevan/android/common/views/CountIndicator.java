/*
 * A text view that measures itself as a square and scales its text to the side length when that
 * size is exact.
 */
package com.mimevan.android.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mimevan.android.common.views.text.ViewUtils;

public class CountIndicator extends AppCompatTextView {
    public CountIndicator(Context context) {
        super(context);
    }

    public CountIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onReset() {
    }

    /**
     * Empties the text before hiding, so old text does not reappear if visibility is restored
     * without new text.
     */
    public void clearAndHide() {
        setText("");
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The same spec is used for width and height so the view comes out square; with an exact
        // 48 px side, text size becomes 48 / 1.5 = 32 px.
        int squareMeasureSpec = ViewUtils.resolveMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(squareMeasureSpec, squareMeasureSpec);

        if (View.MeasureSpec.getMode(squareMeasureSpec) == View.MeasureSpec.EXACTLY
                && View.MeasureSpec.getMode(squareMeasureSpec) == View.MeasureSpec.EXACTLY) {
            float size = View.MeasureSpec.getSize(squareMeasureSpec) / 1.5f;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}

package com.mimevan.android.common.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.mimevan.android.common.views.text.ViewUtils;

/**
 * A text view that is always a square
 */
public class SquaredTextView extends AppCompatTextView {

    public SquaredTextView(Context context) {
        super(context);
    }

    public SquaredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One measure spec for both dimensions keeps the view square.
        final int measureSpec = ViewUtils.resolveMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(measureSpec, measureSpec);
    }
}

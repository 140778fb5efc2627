/*
 * Text view that sizes its font from its measured width and sets its pending-icon background on
 * every measure pass.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.mimevan.android.AppUtils;
import com.mimevan.android.R;

public class ToUpCounterView extends AppCompatTextView {
    public ToUpCounterView(Context context) {
        super(context);
    }

    public ToUpCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToUpCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec comes from AppUtils.resolveMeasureSpec; only when its mode is EXACTLY does the
        // font follow, at width / 1.3 pixels, e.g. an exact 52 px gives 40 px text.
        int measureSpec = AppUtils.resolveMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // text size follows the exact measured size
        if (MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY) {
            int width  = MeasureSpec.getSize(measureSpec);
            float font = width/1.3f;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, font);
        }

        // Runs on each measure, replacing any background set elsewhere.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_tab_header_history_pending_icon_background));
    }
}

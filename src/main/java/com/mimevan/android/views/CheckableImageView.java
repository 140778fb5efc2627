/*
 * Image view that behaves like one radio choice. It keeps a checked flag, shows it through the
 * state_checked drawable state, and reports each setChecked call to a CustomRadioGroup listener. A
 * click goes through performClick to toggle, which only moves the view from unchecked to checked,
 * so unchecking happens only through a direct setChecked(false).
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.mimevan.android.AppUtils;
import com.mimevan.android.common.widgets.CustomRadioGroup;

public class CheckableImageView
        extends ImageView
        implements Checkable, CustomRadioGroup.CheckableWidget {
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };
    /**
     * Plain field with no state saving in this class.
     */
    private boolean checked;
    private CustomRadioGroup.OnCheckedChangeWidgetListener checkedChangeListener;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so state_checked can be merged in without overflowing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before Lollipop both dimensions get the one spec that AppUtils.resolveMeasureSpec picks
        // from the two; from Lollipop on the specs pass through unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else {
            int measureSpec = AppUtils.resolveMeasureSpec(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(measureSpec, measureSpec);
        }
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means the click listener already sees the new checked
        // state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            // Rebuilds the drawable state only when the value really changes.
            refreshDrawableState();
        }
        // The listener is called on every setChecked with the current value, even when nothing
        // changed.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, this.checked);
        }
        invalidate();
    }

    @Override
    public void setOnCheckedChangeWidgetListener(CustomRadioGroup.OnCheckedChangeWidgetListener listener) {
        this.checkedChangeListener = listener;
    }

    // Like a radio button: a click can check the view but never uncheck it.
    @Override
    public void toggle() {
        if (!isChecked()) {
            // Reached only when unchecked, so this always sets checked to true.
            setChecked(!checked);
        }
    }
}

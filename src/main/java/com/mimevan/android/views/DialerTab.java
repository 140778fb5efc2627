/*
 * Image button used as a checkable tab. The constructors read an optional foreground tint from the
 * DialerTab styleable and apply it to the image. Clicks toggle the checked flag, which is shown
 * through the state_checked drawable state and also pushed to the background. Measuring passes one
 * spec from AppUtils.resolveMeasureSpec for both sides, and the checked flag survives save and
 * restore through the nested SavedState.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.mimevan.android.AppUtils;
import com.mimevan.android.R;

public class DialerTab
        extends ImageButton
        implements Checkable {
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    private boolean checked;
    private ColorStateList foregroundTint;

    public DialerTab(Context context) {
        // Delegates with null attributes so init still runs; with no attributes the tint lookup
        // yields null and no tint is applied.
        this(context, null);
    }

    public DialerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DialerTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DialerTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Makes the button take clicks, so performClick and toggle run even when the layout does
        // not set clickable.
        setClickable(true);

        TypedArray a = (context.getTheme().obtainStyledAttributes(attrs, R.styleable.DialerTab, 0, 0));
        try {
            // Index 0 is the first entry of R.styleable.DialerTab. Null when that
            // attribute is absent.
            foregroundTint = a.getColorStateList(0);
        } finally {
            // In finally, so the TypedArray is recycled even if reading the tint throws.
            a.recycle();
        }

        // setForegroundTint wraps getDrawable, so the tint only applies to an image already set
        // from the attributes.
        setForegroundTint(foregroundTint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable background = getBackground();
        if (background != null) {
            // Gives the background the same states as the image, including state_checked, so both
            // change together.
            background.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height get the same spec on every API level, unlike CheckableImageView, which
        // does this only before Lollipop.
        int measureSpec = AppUtils.resolveMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(measureSpec, measureSpec);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must come from onSaveInstanceState here; any other Parcelable throws
        // ClassCastException.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setChecked(savedState.checked);
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.checked = isChecked();
        return state;
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            // Only a real change rebuilds the drawable state, which in turn runs
            // drawableStateChanged to update the background.
            refreshDrawableState();
        }
    }

    public void setForegroundTint(ColorStateList foregroundTint) {
        this.foregroundTint = foregroundTint;
        if (this.foregroundTint!= null) {
            // Wrapping lets the tint list follow the drawable state, so the image color changes
            // when the tab is checked.
            Drawable wrapped = DrawableCompat.wrap(this.getDrawable());
            DrawableCompat.setTintList(wrapped, this.foregroundTint);
            this.setImageDrawable(wrapped);
        }
    }

    @Override
    public void toggle() {
        // Unlike CheckableImageView, a click here flips both ways, so a checked tab can be
        // unchecked.
        setChecked(!checked);
    }

    /**
     * Holds the checked flag next to the superclass state. The parcel stores the super state first
     * and the flag after it, and the reading constructor must keep that order.
     */
    static class SavedState
        extends View.BaseSavedState
    {

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {


            public DialerTab.SavedState createFromParcel(Parcel in) {
                return new DialerTab.SavedState(in);
            }

            public DialerTab.SavedState[] newArray(int size) {
                return new DialerTab.SavedState[size];
            }

        };
        boolean checked;

        private SavedState(Parcel in) {
            super(in);
            // writeValue stored a Boolean, so readValue returns a Boolean, which is unboxed into
            // the field.
            this.checked = ((Boolean) in.readValue(getClass().getClassLoader()));
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public String toString() {
            return (("CheckableLinearLayout.SavedState{" + Integer.toHexString(System.identityHashCode(this))) + " checked=") + this.checked + "}";
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the super state, to match the read order in the Parcel constructor.
            out.writeValue(this.checked);
        }

    }

}

/*
 * Lays out children as a LinearLayout and keeps at most one CheckableWidget checked. Each such
 * child gets a shared listener when added. When a child reports being checked, the group records
 * its id, unchecks every other CheckableWidget child, then tells the group listener. checkedId
 * changes only on a check, never on an uncheck.
 */
package com.mimevan.android.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A row of checkable children of which at most one is checked, like RadioGroup but for any
 * CheckableWidget. Checking a child unchecks the others and reports the child's id.
 */
public class CustomRadioGroup extends LinearLayout {

    public interface CheckableWidget extends Checkable {
        void setOnCheckedChangeWidgetListener(OnCheckedChangeWidgetListener listener);
    }

    public interface OnCheckedChangeWidgetListener {
        void onCheckedChanged(View widget, boolean checked);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomRadioGroup group, int checkedId);
    }

    /**
     * NO_ID until a child is first checked; unchecking the recorded child leaves this value as it
     * is.
     */
    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final OnCheckedChangeWidgetListener childListener = new OnCheckedChangeWidgetListener() {
        @Override
        public void onCheckedChanged(View widget, boolean checked) {
            // Reports of unchecking are ignored, including any sent back by the setChecked(false)
            // calls below, and a repeat check of the recorded child does nothing.
            if (checked && widget.getId() != checkedId) {
                checkedId = widget.getId();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Children that are not CheckableWidget are skipped.
                    if (child != widget && child instanceof CheckableWidget) {
                        ((CheckableWidget) child).setChecked(false);
                    }
                }
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(CustomRadioGroup.this, checkedId);
                }
            }
        }
    };

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every checkable child gets the same listener, set before the child is attached.
        if (child instanceof CheckableWidget) {
            ((CheckableWidget) child).setOnCheckedChangeWidgetListener(childListener);
        }
        super.addView(child, index, params);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
}

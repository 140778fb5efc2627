/*
 * Displays one call-record row (name, phone type or number, time) from a string map. The view is a
 * Checkable whose checked flag is exposed as android:state_checked, so a background selector can
 * draw selected rows. bind unwraps the list item and delegates to bindContact.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.model.TimestampedMap;

public class CallRecordItemView extends LinearLayout implements Checkable, ItemCallback<ListItem<TimestampedMap>> {
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private boolean checked = false;

    protected TextView nameView;
    protected TextView typeView;
    protected TextView timeView;

    public CallRecordItemView(Context context) {
        super(context);
    }

    public CallRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CallRecordItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CallRecordItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void applyBackground() {
        setBackgroundResource(R.drawable.list_item_bg);
    }

    @Override
    public void bind(ListItem<TimestampedMap> listItem) {
        if (listItem != null) {
            bindContact(listItem.getData());
        }
    }

    /**
     * entry must be non-null; bind() only filters out a null list item. With no contact name, the
     * number goes to the name view and typeView is cleared.
     */
    public void bindContact(final TimestampedMap entry) {
        String caption = entry.get("number");
        // The "contactid" value is used as the display name; when it is empty, the number takes
        // the name view instead.
        String name = entry.get("contactid");

        if (TextUtils.isEmpty(name)) {
            nameView.setText(caption);
            typeView.setText("");
        } else {
            nameView.setText(name);
            String phoneType = entry.get("type");
            // The type line prefers a phone type that is non-empty and not the literal text
            // "null". Failing that it shows the number, unless the number equals the name: name
            // "+1555" with number "+1555" leaves the line blank.
            if (!TextUtils.isEmpty(phoneType) && !phoneType.equalsIgnoreCase("null"))
                typeView.setText(phoneType);
            else if (!TextUtils.equals(name, caption))
                typeView.setText(caption);
            else
                typeView.setText("");
        }

        timeView.setText(entry.get("time"));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so mergeDrawableStates has room for the single checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshes the drawable state only on a real change, so repeated setChecked calls with
        // the same value do no extra work.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}

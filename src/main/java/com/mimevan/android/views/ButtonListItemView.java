/*
 * List row view that shows one item's text in its label. inflate builds the row from
 * view_t_button_list_item without attaching it to the parent. bind casts each CheckoutModel to
 * TypedItem and writes its resolved text into label.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.model.TypedItem;

public class ButtonListItemView
    extends FrameLayout
    implements ItemCallback
{

    /**
     * Assigned in ButtonListItemView_.onViewChanged and null before that runs, so binding must
     * happen before bind is called.
     */
    protected TextView label;

    public ButtonListItemView(Context context) {
        super(context);
    }

    public ButtonListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ButtonListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static ButtonListItemView inflate(Context context, ViewGroup parent) {
        // With attachToRoot false the parent only supplies layout params, and adding the row is
        // left to the caller. The cast holds only if the layout's root element is a
        // ButtonListItemView.
        return ((ButtonListItemView) LayoutInflater.from(context).inflate(R.layout.view_t_button_list_item, parent, false));
    }

    @Override
    public void bind(CheckoutModel item) {
        // Every item passed in must be a TypedItem; any other CheckoutModel throws
        // ClassCastException here.
        TypedItem i = ((TypedItem) item);
        label.setText((i.getText().resolveText(getContext())));
    }

}

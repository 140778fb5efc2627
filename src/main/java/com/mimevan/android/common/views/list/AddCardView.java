/*
 * A list row for adding a card, whose content comes entirely from the view_t_add_card layout. bind
 * leaves the row unchanged for any CheckoutModel. The inflate factory is how an instance with that
 * layout is obtained; the constructors only pass through to FrameLayout.
 */
package com.mimevan.android.common.views.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.R;

public class AddCardView extends FrameLayout implements ItemCallback<CheckoutModel> {

    public AddCardView(Context context) {
        super(context);
    }

    public AddCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AddCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Passes false for attach, so the caller adds the returned view to the parent. The cast throws
     * ClassCastException if the layout root is not an AddCardView.
     */
    public static AddCardView inflate(Context context, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        return (AddCardView) inflater.inflate(R.layout.view_t_add_card, parent, false);
    }

    @Override
    public void bind(CheckoutModel item) {

    }

}

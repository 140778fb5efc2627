/*
 * A placeholder deal row that only inflates a fixed layout and shows no item data, since bind
 * ignores its argument.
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

public class StubDealView extends FrameLayout
                            implements ItemCallback<CheckoutModel> {
    public StubDealView(Context context) {
        super(context);
    }

    public StubDealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StubDealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StubDealView(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflates pm_template_stub_deal_view without attaching it, using parent only for layout
     * params. The layout's root must be a StubDealView, or the cast throws ClassCastException.
     */
    public static StubDealView inflate(Context context, ViewGroup parent) {

        return (StubDealView)LayoutInflater.from(context).
                inflate(R.layout.pm_template_stub_deal_view, parent, false);
    }
    /**
     * Accepts any CheckoutModel and changes nothing, so a recycled view stays as it was inflated.
     */
    @Override
    public void bind(CheckoutModel item) {
        /* do nothing */
    }
}

/*
 * A key that shows an icon and label from a ShareItem handed in through ItemCallback.bind, with a
 * background chosen by API level in updateBackground. On Lollipop and later the background is a
 * ripple drawable from resources. On older versions a base drawable is inset to a centered square
 * once the view has a size.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.model.ShareItem;

public class DialPadKeyView extends RelativeLayout implements ItemCallback {

    protected ImageView iconView;
    protected TextView labelView;
    private ColorStateList rippleColor;
    /**
     * Assigned only in bind, so getData returns null before the first bind.
     */
    private ShareItem data;

    public DialPadKeyView(final Context context) {
        super(context);
    }

    public DialPadKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialPadKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DialPadKeyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * bind must run first, because the label is read straight from the data field.
     */
    private void bindData() {
        final ShareItem data = getData();
        getIcon().setImageDrawable(data.getIcon());
        labelView.setText(this.data.getLabel());
    }

    protected void updateBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Resources res = getContext().getResources();
            final RippleDrawable btnDrawable = (RippleDrawable) ResourcesCompat.getDrawable(res, R.drawable.btn_dialpad_key, null);
            // The ripple color is applied only when one is set and the drawable resolved;
            // otherwise the resource's own color stays.
            if (rippleColor != null && btnDrawable != null) {
                btnDrawable.setColor(rippleColor);
            }
            setBackground(btnDrawable);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Width and height are zero until layout, so the inset is computed in a layout
                // listener instead of right away.
                addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The listener removes itself first so that it runs once. It is added back
                        // only when the size is still zero, to try again on the next layout.
                        DialPadKeyView.this.removeOnLayoutChangeListener(this);
                        int height = DialPadKeyView.this.getHeight();
                        int width = DialPadKeyView.this.getWidth();
                        if (height > 0 && width > 0) {
                            // Half the excess width goes on each side, so the background becomes a
                            // centered square as tall as the view. For example, width 120 and
                            // height 80 give insets of 20 and an 80 by 80 area.
                            int insets = (width - height) / 2;
                            Drawable baseState = ResourcesCompat.getDrawable(getResources(), R.drawable.dial_button_bg_base, null);
                            InsetDrawable background = new InsetDrawable(baseState, insets, 0, insets, 0);
                            ViewUtils.setBackgroundCompat(DialPadKeyView.this, background);
                        } else {
                            // Add and wait for next layout event
                            DialPadKeyView.this.addOnLayoutChangeListener(this);
                        }
                    }
                });
            } else {
                // Before Honeycomb there are no layout listeners, so one attempt is made after 300
                // ms. If the view has no size by then, no background is set.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int height = DialPadKeyView.this.getHeight();
                        int width = DialPadKeyView.this.getWidth();
                        if (height > 0 && width > 0) {
                            int insets = (width - height) / 2;
                            Drawable baseState = ResourcesCompat.getDrawable(getResources(), R.drawable.dial_button_bg_base, null);
                            InsetDrawable background = new InsetDrawable(baseState, insets, 0, insets, 0);
                            ViewUtils.setBackgroundCompat(DialPadKeyView.this, background);
                        }
                    }
                }, 300);
            }
        }
    }

    @Override
    public void bind(CheckoutModel model) {
        // The model must be a ShareItem, otherwise the cast throws ClassCastException.
        this.data = (ShareItem) model;
        bindData();
    }

    public ShareItem getData() {
        return data;
    }

    public ImageView getIcon() {
        return iconView;
    }
}

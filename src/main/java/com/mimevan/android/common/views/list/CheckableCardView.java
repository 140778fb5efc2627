/*
 * Renders a MenuItem2 as a list row that can also act as a checkable item. bind casts the incoming
 * CheckoutModel to MenuItem2 and passes it to bindAd. bindAd fills the title, the optional
 * subtitle and description, the tinted icon and the background, then makes the row full width and
 * sets it to the height field. The checked flag is private: setChecked changes it,
 * refreshDrawableState merges state_checked into the drawable state and bolds the title, and then
 * the listener is told. Nothing here assigns the view fields or height, so title and icon must be
 * set before bindAd or a checked-state change runs.
 */
package com.mimevan.android.common.views.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.DisplayText;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.model.MenuItem2;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.CheckableLayout.OnCheckedChangeListener;

public class CheckableCardView extends RelativeLayout implements Checkable, ItemCallback {

    private static final String LOG_TAG = CheckableCardView.class.getName();

    protected TextView title;
    protected TextView subtitle;
    protected TextView description;
    protected ImageView icon;

    protected int spacing;
    protected int iconTint;
    protected int iconTintSelected;
    protected int height;

    private boolean checked = false;

    private OnCheckedChangeListener checkedChangeListener;

    public CheckableCardView(Context context) {
        this(context, null);
    }

    public CheckableCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckableCardView(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void initViews() {

    }

    /**
     * The subtitle and description are shown or hidden on every call, so a reused row keeps none
     * of the previous item's subtitle or description text.
     */
    public void bindAd(MenuItem2 ad) {
        title.setText(ad.getText().resolveText(getContext()));
        Resources res = getResources();

        // A zero resource id means no colour, and the title then keeps whatever colour it already
        // had.
        if (ad.getTextColorRes() != 0) {
            ColorStateList colorStateList = res.getColorStateList(ad.getTextColorRes());
            title.setTextColor(colorStateList);
        }

        int colorId = ad.getTintColorRes();
        int drawableId = ad.getIconRes();
        ViewUtils.setImageWithTint(icon, colorId, drawableId);
        setBackgroundResource(ad.getBackgroundRes());

        DisplayText subtitleText = ad.getSubtitle();

        if (subtitle != null) {
            if (subtitleText != null && !TextUtils.isEmpty(subtitleText.resolveText(getContext()))) {
                subtitle.setVisibility(VISIBLE);
                subtitle.setText(subtitleText.resolveText(getContext()));
            } else {
                subtitle.setVisibility(GONE);
            }
        }

        // A view that has no layout params yet gets new RecyclerView.LayoutParams; otherwise the
        // existing params are edited in place. setLayoutParams is called in both cases so the
        // change is applied and a new layout is requested.
        ViewGroup.LayoutParams params = getLayoutParams();

        if (params == null) {
            params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height
            );
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
        }

        setLayoutParams(params);

        if (description != null) {
            CharSequence redLabel = ad.getRedLabel();
            if (TextUtils.isEmpty(redLabel)) {
                description.setVisibility(GONE);
            } else {
                description.setVisibility(VISIBLE);
                description.setText(redLabel);
            }
        }
    }

    @Override
    public void bind(CheckoutModel item) {
        // Any CheckoutModel that is not a MenuItem2 throws ClassCastException here.
        MenuItem2 ad = (MenuItem2) item;
        bindAd(ad);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        title.setTypeface(null, (isChecked() ? Typeface.BOLD : Typeface.NORMAL));
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing: there is no drawable refresh and no
        // listener call.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this.checked);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}

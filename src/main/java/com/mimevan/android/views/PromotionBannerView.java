/*
 * Adds a comment line to the parent promotion banner: setPromotion lets the parent fill the banner
 * first, then sets commentText from the same promotion info.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.common.model.StoreItem;

public class PromotionBannerView extends PromotionBannerView2 {
    private static final String LOG_TAG = PromotionBannerView.class.getName();

    protected TextView titleText;
    protected TextView subtitleText;
    protected TextView commentText;
    protected ImageView iconView;

    public PromotionBannerView(Context context) {
        super(context);
    }

    public PromotionBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PromotionBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Non-multi promotions get an empty comment, which clears any earlier text. Multi ones put the
     * months value into the cp_banner_comment string and parse it as HTML; months is the attached
     * store item's expiry time, or 30 when no item is attached.
     */
    private CharSequence buildComment(PromotionInfo info) {
        CharSequence comment = "";
        if (info.isMultiCp()) {
            long months = info.getItem() != null ? new StoreItem(info.getItem()).getExpiresTime() : 30L;
            comment = Html.fromHtml(getResources().getString(R.string.cp_banner_comment, months));
        }
        return comment;
    }

    @Override
    public void setPromotion(PromotionInfo info) {
        super.setPromotion(info);
        commentText.setText(buildComment(info));
    }
}

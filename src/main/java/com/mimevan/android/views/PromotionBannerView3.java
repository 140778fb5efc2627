/*
 * A promotion banner variant whose help action sends the user to the payment screen for the
 * promoted item. Its description states the amount the promotion earns. setPromotion first lets
 * PromotionBannerView2 apply the promotion, then fills descriptionView when one is present. The
 * amount is the promotion's earn amount or, when that is null, the item's price. removePromotion
 * is overridden with an empty body.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.activities.MimevanPaymentActivity_;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.model.MoneyAmount;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.common.model.StoreItem;

public class PromotionBannerView3 extends PromotionBannerView2 {

    private static final String TAG = PromotionBannerView3.class.getName();

    protected TextView titleView;
    protected TextView descriptionView;
    protected TextView priceView;
    protected ImageView imageView;

    public PromotionBannerView3(Context context) {
        super(context);
    }

    public PromotionBannerView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionBannerView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PromotionBannerView3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void removePromotion() {
    }

    @Override
    protected void showHelp() {
        // The banner is dismissed before the payment activity starts.
        dismiss();

        final PromotionInfo promotionInfo = getPromotion();
        // Copies the promotion's item into a StoreItem. getPromotion must return non-null here,
        // since its result is dereferenced.
        final StoreItem boundItem = new StoreItem(promotionInfo.getItem());

        // Starts the payment activity with the no-action-bar theme, a PaymentItem built from 1 and
        // the item, and the string "buy_credits".
        MimevanPaymentActivity_.startWithItem(getContext(),
                MimevanPaymentActivity_.builder(getContext()).theme(R.style.Mimevan_Theme_NoActionBar).get(),
                new PaymentItem(1, boundItem.getItem()), "buy_credits");
    }

    @Override
    public void setPromotion(PromotionInfo promotion) {
        super.setPromotion(promotion);
        // A null promotion or a missing description view leaves the description untouched after
        // the parent's update.
        if (promotion == null) return;
        if (descriptionView == null) return;
        final MoneyAmount promotionAmount = promotion.getEarnAmount();
        // Falls back to the item's price, wrapped in a MoneyAmount, when the promotion has no earn
        // amount.
        final MoneyAmount earnAmount = promotionAmount != null ? promotionAmount : new MoneyAmount(promotion.getItem().getPrice());
        final SpannableStringBuilder amount = PriceFormatter.formatMoney(earnAmount);
        // The formatted amount, with its spans, fills the efc_banner_description string.
        descriptionView.setText(getResources().getString(R.string.efc_banner_description, amount));
    }
}

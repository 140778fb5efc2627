/*
 * Fills a promotion banner with a title, an HTML description, a note and a deal icon built from
 * the promotion's store item. setPromotion lets the parent store the promotion first, then sets
 * each view. showHelp later reads that stored promotion to open checkout with the item
 * preselected, or the general credits screen when none is set. Descriptions are parsed from HTML
 * string resources with StrikeTagHandler, so strike tags render as struck-through text.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.AppUtils;
import com.mimevan.android.CreditsNavigator;
import com.mimevan.android.R;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.model.MoneyAmount;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.views.text.DealIconLoader;
import com.mimevan.android.common.widgets.HtmlTextView;
import com.mimevan.android.buy.BuyFragment;
import com.mimevan.api.Currency;
import com.mimevan.api.StoreItemEntry;

import org.xml.sax.XMLReader;

public class PromoView extends PromotionBannerView2 {
    private static final String TAG = PromoView.class.getName();

    protected HtmlTextView titleView;
    protected HtmlTextView descriptionView;
    protected HtmlTextView notesView;
    protected TextView badgeText;
    protected ImageView imageView;

    public PromoView(Context context) {
        super(context);
    }

    public PromoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PromoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Divides the total price by the pack minutes, so 10.0 over 200 minutes gives 0.05 in the same
     * currency. A missing price or zero minutes gives 0 with a new Currency instead of dividing.
     */
    private MoneyAmount perUnitPrice(@NonNull StoreItem item) {
        MoneyAmount price = item.getTotalPrice();
        if (price != null) {
            int minutes = item.getPackMinutes();
            if (minutes != 0) {
                float basePrice = price.getValue() / minutes;
                return new MoneyAmount(basePrice, price.getCurrency());
            }
        }

        return new MoneyAmount(0.0f, new Currency());
    }

    private CharSequence promoComment(PromotionInfo info) {
        CharSequence comment = "";
        // Only cp or cm promotions get a note, filled with the item's expiry time; any other
        // promotion clears it to empty text.
        if (info.isCp() || info.isCm()) {
            long expires = new StoreItem(info.getItem()).getExpiresTime();
            comment = Html.fromHtml(getResources().getString(R.string.cp_banner_comment, expires));
        }

        return comment;
    }

    protected CharSequence promoDescription(PromotionInfo info) {
        StoreItem item = new StoreItem(info.getItem());
        MoneyAmount perUnit = perUnitPrice(item);

        // The format arguments are positional: pack minutes, credits amount and code, joined
        // country names, and total price symbol, value and code. Then come four old-price parts,
        // each empty unless the old price is above 0, and last the per-unit price, passed with 3,
        // followed by its symbol.
        return Html.fromHtml(
                getResources().getString(info.isCm() ? R.string.cp_promo_description_cm : R.string.cp_promo_description,
                        StoreItem.formatMinutes(item.getPackMinutes()),
                        PriceFormatter.getPriceValue(item.getCreditsAmount()), item.getCreditsAmount().getCurrency().getCode().toUpperCase(),
                        AppUtils.joinCountryNames(item.getPackCountries()),
                        item.getTotalPrice().getCurrency().getSymbol(), PriceFormatter.getPriceValue(item.getTotalPrice()), item.getTotalPrice().getCurrency().getCode().toUpperCase(),
                        (item.getOldPrice().getValue() > 0.0f ? item.getOldPrice().getCurrency().getSymbol() : ""),
                        (item.getOldPrice().getValue() > 0.0f ? PriceFormatter.getPriceValue(item.getOldPrice()) : ""),
                        (item.getOldPrice().getValue() > 0.0f ? item.getOldPrice().getCurrency().getCode().toUpperCase() : ""),
                        (item.getOldPrice().getValue() > 0.0f ? getResources().getString(R.string.cp_promo_description_cm_off_part, Integer.toString(item.getDiscountPercent())) : ""),

                        PriceFormatter.getPriceValueStr(perUnit, 3), perUnit.getCurrency().getSymbol()
                ), null, new StrikeTagHandler());
    }

    @Override
    protected void showHelp() {
        PromotionInfo promotion = getPromotion();
        if (promotion != null) {
            StoreItem item = new StoreItem(promotion.getItem());
            // The builder carries the promotion's item into the checkout arguments so it starts
            // preselected.
            Bundle args = BuyFragment.builder().withPreselectItem(item).args();
            CreditsNavigator.startCheckout(getContext(), args, true);
        } else {
            CreditsNavigator.start(getContext());
        }
    }

    @Override
    public void setPromotion(PromotionInfo promotion) {
        super.setPromotion(promotion);

        titleView.setHtmlText(getContext().getString(promotion.isCm() ? R.string.pm_buy_packages_header_cm : R.string.pm_buy_packages_header));
        descriptionView.setText(promoDescription(promotion));
        notesView.setText(promoComment(promotion));

        StoreItemEntry storeItem = promotion.getItem();

        // Only cm promotions set the badge text; any other promotion leaves it showing whatever it
        // showed before.
        if (promotion.isCm()) {
            badgeText.setText(R.string.promo_more_deals);
        }

        if (storeItem != null) {
            // With an item, the icon is loaded for its pack countries at the pm_deal_60dp
            // dimension; without one, the generic deal drawable is used.
            imageView.setImageDrawable(DealIconLoader.loadDealIconRes(getContext(), storeItem.getPackCountries(), R.dimen.pm_deal_60dp));
        } else {
            imageView.setImageResource(R.drawable.ic_deal_18dp);
        }
    }

    /**
     * Renders &lt;strike&gt; tags as strikethrough text.
     */
    private static class StrikeTagHandler implements Html.TagHandler {
        /**
         * Searches the spans of the given class from the end of the array backwards and returns
         * the first whose flags are INCLUSIVE_EXCLUSIVE, which is how an opening tag's marker is
         * recognised; it returns null when none matches.
         */
        private Object findSpan(Editable opening, Class cls) {
            Object[] objs = opening.getSpans(0, opening.length(), cls);
            Object obj = null;

            for (int i = objs.length; i > 0; i -= 1) {
                if (opening.getSpanFlags(objs[i - 1]) == Spannable.SPAN_INCLUSIVE_EXCLUSIVE) {
                    obj = objs[i - 1];
                    break;
                }
            }

            return obj;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.equalsIgnoreCase("strike")) {
                if (opening) {
                    // An opening tag drops a zero-length marker at the current end, and the
                    // INCLUSIVE_EXCLUSIVE flag lets the closing tag find it again.
                    output.setSpan(new StrikethroughSpan(), output.length(), output.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    Log.d("COde Tag", "Code tag encountered");

                    // On the closing tag, the marker's start gives the position where the tag
                    // opened, and a new strikethrough covers from there to the current end; text
                    // appended between positions 5 and 12 gets struck.
                    Object span = findSpan(output, StrikethroughSpan.class);
                    int where = output.getSpanStart(span);

                    output.setSpan(new StrikethroughSpan(), where, output.length(), 0);
                }
            }
        }
    }
}

/*
 * Renders a StoreItem minutes pack as a deal row. bind stores the unwrapped item in the inherited
 * item field and then calls bindItem. bindItem builds the duration line from the pack minutes and
 * the per-minute price, puts the monthly total in subtitle and a struck-through old price in the
 * hidden title, and shows a special or popular badge. It ends with the inherited showCreditCost.
 * The per-minute figure comes from formatPerUnitPrice, which divides the total price by the minute
 * count.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.model.MoneyAmount;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.views.ItemView;
import com.mimevan.android.common.views.text.ColorSpans;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;
import com.mimevan.api.Money;

public class SubDealView extends ItemView
                            implements ItemCallback<ListItem<StoreItem>> {

    protected TextView title;
    protected TextView subtitle;
    protected TextView specialBadge;
    protected TextView durationView;

    public SubDealView(Context context) {
        super(context);
    }

    public SubDealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubDealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SubDealView(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static SubDealView inflate(Context context, ViewGroup parent) {
        return (SubDealView)LayoutInflater.from(context).
                inflate(R.layout.pm_template_view_subdeal_cm, parent, false);
    }

    /**
     * Returns a newline followed by the currency symbol, the per-unit value and the pm_min string,
     * so the price sits on its own line under the minutes. The value is total.getValue() divided
     * by count and is set on a new MoneyAmount built from total, not on total itself. A null total
     * or a count of 0 gives an empty string, so the division never runs with zero.
     */
    private static CharSequence formatPerUnitPrice(int count, MoneyAmount total) {
        if (total == null || count == 0) {
            return "";
        }

        float perUnit = total.getValue() / count;
        MoneyAmount perUnitAmount = new MoneyAmount(total);
        perUnitAmount.setValue(perUnit);

        return TextUtils.concat("\n",
                String.format("%s %s/%s",
                        perUnitAmount.getCurrency().getSymbol(),
                        PriceFormatter.getPriceValueStr(perUnitAmount, 3),
                        BaseApplication.getAppContext().
                                getString(R.string.pm_min)));
    }

    /**
     * Formats through the "%s%s " pattern, which puts its two parts side by side and ends with a
     * space.
     */
    private String formatPrice(@NonNull Money newPrice){
        return PriceFormatter.getPriceWithCurrencyStr(newPrice, "%s%s ");
    }

     @Override
    public void bind(ListItem<StoreItem> item) {

        // The item field must be set before bindItem runs, because bindItem reads the minutes and
        // total price from it rather than from its argument.
        this.item = item.getData();
         bindItem(this.item);
    }

    @Override
    public void bindItem(StoreItem item) {
        // A disabled store item disables the whole row.
        setEnabled(!item.isDisabled());
        ViewUtils.setCompoundIconTinted(durationView, R.drawable.ic_call_24dp, R.color.white);

        // Minutes count, enlarged unless unlimited (-1), followed by the per-minute price
        final int count = this.item.getPackMinutes();

        final String minutes = StoreItem
                .formatMinutes(count).toLowerCase();
        SpannableString minutesSpannable =
                new SpannableString(minutes);

        // For example, a count of 60 is drawn at 2.1 times the size, while the unlimited value -1
        // is drawn at 1.1 times.
        final float mult = (count != -1) ?
                2.1f
                : 1.1f;

        minutesSpannable.setSpan(
                new RelativeSizeSpan(mult), 0,
                minutesSpannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        final CharSequence appendix;
        if (count == -1) { // unlimited: no per-minute price
            appendix = "";
        } else {
            MoneyAmount totalPrice = this.item.getTotalPrice();
            // A missing total or a zero count also leaves the appendix empty, which matches the
            // guard inside formatPerUnitPrice.
            if (totalPrice == null || count == 0) {
                appendix = "";
            } else {
                appendix = formatPerUnitPrice(count, totalPrice);
            }
        }

        // The text is built from two spaces, the sized count, a space, the pm_mins string and the
        // optional price line.
        final CharSequence minutesAndAppendix =
               TextUtils.concat("  ", minutesSpannable, " ",
                       getResources().getString(R.string.pm_mins),
                       appendix);
        durationView.setText(minutesAndAppendix);

        //[month]
         subtitle.setText(PriceFormatter.formatPriceWithUnit(item.getTotalPrice(), "",
                 R.color.white, R.color.white, 1.3f, R.string.pm_month));

        // Struck-through old price label
        final SpannableString specialPriceAppendix =
                new SpannableString(formatPrice(item.getOldPrice()));

        specialPriceAppendix.setSpan(
                ColorSpans.createColorSpan(getContext(),
                        R.color.white),
                0, specialPriceAppendix.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        specialPriceAppendix.setSpan(
                new StrikethroughSpan(), 0,
                specialPriceAppendix.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        title.setText(specialPriceAppendix);
        // The old price is still written into title before the title is hidden, so only its
        // visibility needs changing to show it.
        title.setVisibility(View.GONE);//hide

        // A cp_special template takes priority over the popular flag. With neither, the badge is
        // hidden, and every branch sets the visibility, so a reused row shows no stale badge.
        if(TextUtils.equals(item.getItem().getTemplate(), "cp_special")) {

            specialBadge.setVisibility(View.VISIBLE);
            specialBadge.setText(getResources().getString(R.string.pm_special_deal));
        }
        else {
             if(item.isPopular()) {

                 specialBadge.setVisibility(View.VISIBLE);
                 specialBadge.setText(getResources().getString(R.string.pm_most_popular));
             }
             else {
                 specialBadge.setVisibility(View.GONE);
                }
        }

        // Runs ItemView's showCreditCost with this item after the row's own fields are filled.
        showCreditCost(item);
    }
}

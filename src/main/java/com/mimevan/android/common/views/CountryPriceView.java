/*
 * Shows a store item's price as a tile that takes an equal share of a horizontal row. bindItem
 * writes the total price with a smaller currency code into titleView and, when a destination
 * country is selected and has a primary rate, a minimum-rate line into priceMinView, then shows
 * the inherited credit cost. The text views are bound by a subclass such as
 * SelectAmountCreditsView; setSelectedCountry stores the countries and rebinds the current item.
 */
package com.mimevan.android.common.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevan.android.common.model.MoneyAmount;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.R;
import com.mimevan.api.PrimaryRate;

import java.util.List;

public class CountryPriceView extends ItemView {

    private static final String className =
            CountryPriceView.class.getName();

    protected TextView titleView;

    protected TextView priceMinView;

    protected List<String> selectedCountries;

    public CountryPriceView(Context context) {
        super(context);
        setup();
    }

    protected void setup() {
        setClickable(true);

        // Width 0 with weight 1 lets sibling tiles split the row width evenly inside a horizontal
        // LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.weight = 1;

        setLayoutParams(params);
    }

    @Override
    protected void bindItem(StoreItem item) {
        // set price
        MoneyAmount price = item.getTotalPrice();
        String priceString = PriceFormatter.getPriceWithCurrencyStr(
                price, "%s%s"
        );

        // The currency code is upper-cased and drawn at half size, so a price in usd reads as the
        // formatted amount, a space, then a small USD.
        SpannableString currencyTag = new SpannableString(
                price.getCurrency().getCode().toUpperCase()
        );
        currencyTag.setSpan(new RelativeSizeSpan(0.5f),
                0, currencyTag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        titleView.setText(TextUtils.concat(priceString, " ", currencyTag));

        if (priceMinView != null) {
            // Only the first selected country is used; an empty or null list, or no rate for that
            // country, hides the minimum line.
            if (selectedCountries != null && !selectedCountries.isEmpty()) {
                PrimaryRate rate = RatesManager.getInstance().getPrimaryRate(
                        selectedCountries.get(0)
                );
                if (rate != null) {
                    priceMinView.setVisibility(VISIBLE);
                    priceMinView.setText(
                            PriceFormatter.formatPriceWithUnit(
                                    rate.getPrimaryRate(),
                                    rate.getCountry().getCode(),
                                    R.color.white,
                                    0,
                                    1f,
                                    R.string.pm_min
                            ).toString()
                    );
                } else {
                    priceMinView.setVisibility(GONE);
                }
            } else {
                priceMinView.setVisibility(GONE);
            }
        }

        showCreditCost(item);
    }

    public List<String> getSelectedCountry() {
        return selectedCountries;
    }

    /**
     * Rebinds at once with the item already held by ItemView, so an item must have been bound
     * before this is called.
     */
    public void setSelectedCountry(List<String> selectedCountries) {
        this.selectedCountries = selectedCountries;
        bindItem(item);
    }
}

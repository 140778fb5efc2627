/*
 * Shows the price of one store deal. bind takes the StoreItem from the event data and the user's
 * PrimaryRate from its extra, and derives a per-minute price from the pack minutes and total price
 * through CallRateView. Both amounts are then formatted for the customer's country. Popular deals
 * are colored coral and show the badge; all others are colored jade with the badge hidden.
 */
package com.mimevan.android.common.views.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.model.MoneyAmount;
import com.mimevan.android.common.model.ResultEvent;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.widgets.CallRateView;
import com.mimevan.android.R;
import com.mimevan.api.Money;
import com.mimevan.api.PrimaryRate;

public class DealPriceView extends FrameLayout implements ItemCallback<ResultEvent> {
    private static final Class<DealPriceView> LOG_TAG = DealPriceView.class;
    protected TextView titleView;
    protected TextView pricePerMonthView;
    protected TextView pricePerMinuteView;
    protected TextView badgeView;

    public DealPriceView(Context context) {
        this(context, null);
    }

    public DealPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DealPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public DealPriceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }

    @Override
    public void bind(ResultEvent item) {
        StoreItem storeItem = item.getData();
        // Only this rate's country code is used, as the location passed to both price formatters.
        PrimaryRate userRate = item.getExtra();
        MoneyAmount pricePerWeek = storeItem.getTotalPrice();
        // The per-minute amount is computed from the pack's minute count and the same total shown
        // on the first price line.
        Money pricePerMinute = CallRateView.getPricePerMinute(storeItem.getPackMinutes(), pricePerWeek);
        titleView.setText(CommonUtils.describeStoreItem(storeItem.getItem(), CommonUtils.noQuantity));

        String customerLocation = userRate.getCountry().getCode();
        // The total uses factor 1.3f, the month unit and the "price_deal" note key. The per-minute
        // line uses 1.1f and the minute unit, and both lines share the popularity color.
        CharSequence priceText = PriceFormatter.formatPriceWithUnitDefaultAndNote(pricePerWeek,
                customerLocation,
                storeItem.isPopular() ? R.color.coral : R.color.jade, 1.3f,
                R.string.pm_month, "price_deal"
        );


        pricePerMonthView.setText(priceText);
        pricePerMinuteView.setText(
                PriceFormatter.formatPriceWithUnitDefault(
                        pricePerMinute,
                        customerLocation,
                        storeItem.isPopular() ? R.color.coral : R.color.jade, 1.1f,
                        R.string.pm_min
                )
        );

        // GONE rather than INVISIBLE, so non-popular deals reserve no space for the badge.
        badgeView.setVisibility(storeItem.isPopular() ? VISIBLE : GONE);
    }
}

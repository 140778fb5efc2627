/*
 * Shows one AreaRateHeader as a centered row holding the area name and the SMS rate converted into
 * the currency of its PrimaryRate. It works like RateItemView: every constructor path runs init
 * once. bind converts the rate through the RatesManager singleton and formats it with the
 * jade_likely colour and the sms unit string. areaName and price must be assigned before bind.
 */
package com.mimevan.android.common.views.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevan.android.common.model.AreaRateHeader;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.R;
import com.mimevan.api.AreaRate;
import com.mimevan.api.Money;
import com.mimevan.api.PrimaryRate;

import java.util.Locale;

public class SmsRateView extends LinearLayout implements ItemCallback<AreaRateHeader> {

    protected TextView areaName;
    protected TextView price;

    public SmsRateView(Context context) {
        this(context, null);
    }

    public SmsRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SmsRateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmsRateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Centers the children and pads all four sides by the rate_padding dimension in whole pixels.
     */
    private void init() {
        setGravity(Gravity.CENTER);
        Resources res = getResources();
        int padding = res.getDimensionPixelOffset(R.dimen.rate_padding);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void bind(AreaRateHeader item) {
        AreaRate rate = item.getData();
        PrimaryRate primaryRate = item.getExtra();
        // Locale.ROOT keeps the lower-casing the same across device locales, turning a code such
        // as EUR into eur.
        Money priceConverted = RatesManager.getInstance().getCurrenciesInterface().convert(
                rate.getRate(), primaryRate.getPrimaryRate().getCurrency().getCode().toLowerCase(Locale.ROOT));

        areaName.setText(rate.getAreaName());


        // The 1.1f factor and the colour are passed on to PriceFormatter together with the primary
        // rate's country code.
        price.setText(PriceFormatter.formatPriceWithUnitDefault(priceConverted,
                primaryRate.getCountry().getCode(),
                R.color.jade_likely,
                1.1f,
                R.string.sms));
    }
}

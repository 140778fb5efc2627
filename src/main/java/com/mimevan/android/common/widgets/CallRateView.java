/*
 * Shows one calling-rate row: the country name with the search query highlighted, a flag image,
 * and either how long a default price lasts or the cheapest offline deal price per minute.
 * bindRate drives everything: it converts the rate to the account currency, sets the title, picks
 * the price mode, then loads the flag. findCheapestDeal and getPricePerMinute feed the deal mode.
 * The four view fields are not assigned here, so a subclass must set them before bindRate runs.
 */
package com.mimevan.android.common.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.DateUtils;
import com.mimevan.android.common.fragments.PricesFragment;
import com.mimevan.android.common.model.MoneyAmount;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.android.common.views.text.ColorSpans;
import com.mimevan.android.common.views.text.DefaultFlagHelper;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;
import com.mimevan.api.Money;
import com.mimevan.api.PrimaryRate;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CallRateView extends FrameLayout {

	private static final Class<CallRateView> TAG = CallRateView.class;

	/**
	 * Divides the pack total by its minutes into a new MoneyAmount built from amount with only the
	 * value replaced; for example 10.0 over 20 minutes gives 0.5. On a null amount or zero minutes
	 * it reports an error and returns amount unchanged, which may be null.
	 */
	public static Money getPricePerMinute(int minutes, MoneyAmount amount) {
		Money price = amount;
		if (amount != null && minutes != 0) {
			float pricePerMin = amount.getValue() / minutes;
			MoneyAmount pricePerMinute = new MoneyAmount(amount);
			pricePerMinute.setValue(pricePerMin);

			price = pricePerMinute;
		} else {

			Logger.reportError(TAG, "Failed to get getPricePerMin, price = " + amount);
		}
		return price;
	}

	protected TextView titleView;
	protected TextView rateView;
	protected TextView dealsView;
	protected ImageView flagImage;
    /**
     * Remembers the last mode passed to bindRate.
     */
    private boolean showPerMinute;

    public CallRateView(Context context) {
		super(context);
	}

    /**
     * Fetches offline store items for the rate's country code, the given currency and the app
     * language, then returns the one with the lowest total price divided by pack minutes. Returns
     * null when the list is null or empty.
     */
    public @Nullable StoreItem findCheapestDeal(PrimaryRate rate, String currencyCode) {
        final String iso = rate.getCountry().getCode();
        List<StoreItem> storeItems = BaseApplication.getInstance().getAppApi()
                .getOfflineItems(iso, currencyCode, BaseApplication.getLocaleHelper().getLanguage());
        if (storeItems != null && !storeItems.isEmpty()) {
            return Collections.min(storeItems, new Comparator<StoreItem>() {
                @Override
                public int compare(StoreItem lhs, StoreItem rhs) {
                    float lhsPricePerMinute = lhs.getTotalPrice().getValue() / lhs.getPackMinutes();
                    float rhsPricePerMinute = rhs.getTotalPrice().getValue() / rhs.getPackMinutes();
                    return Float.compare(lhsPricePerMinute, rhsPricePerMinute);
                }
            });
        }
        return null;
    }

    /** Binds rate model to a view.
     *
     *
     * @param rate  rate object containing country name, flag and call rate information.
     * @param currencyCode  account currency code.
     * @param query if not empty should be highlighted in country name.
     * @param showPerMinute indicates whether per minute call rate should be shown.
     */
    public void bindRate(PrimaryRate rate, final String currencyCode, String query, boolean showPerMinute) {
        // All four view fields must be set by this point, since every branch below writes to them.
        this.showPerMinute = showPerMinute;
        if(rate != null) {
			Money primaryOriginalRate = rate.getPrimaryRate();
			Money primaryRate;
			// Every price shown below uses this converted rate, not the original one.
			primaryRate = RatesManager.getInstance().getCurrenciesInterface().convert(primaryOriginalRate, currencyCode);

			if (!TextUtils.isEmpty(query)) {
				//we highlight query only in country name view.
                String text = rate.getCountry().getName();
                String textToSearch = rate.getCountry().getName().toLowerCase(Locale.getDefault());
                Spannable coloredText = new SpannableString(text);
                // Character offset where the current word starts in the name, used as the span
                // start.
                int level = 0;
                // When the whole name starts with the query the highlight sits at offset 0;
                // otherwise the first word starting with the query is highlighted. For example,
                // "united states" with query "st": "united" moves the offset to 7, then "states"
                // matches, so characters 7 to 9 are coloured.
                if (!textToSearch.startsWith(query)) {
                    String[] words = textToSearch.split("\\s");
                        for (String word : words) {
                            if (word.startsWith(query)) {
                                coloredText.setSpan(new ForegroundColorSpan(ResourcesCompat
                                                .getColor(getResources(), R.color.aquamarine, getContext().getTheme())),
                                        level, level + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                break;
                            }
                            // Adds one for the separator, which assumes a single whitespace
                            // character between words.
                            level += word.length() + 1;
                        }
                } else {
                    coloredText.setSpan(new ForegroundColorSpan(ResourcesCompat
                                    .getColor(getResources(), R.color.aquamarine, getContext().getTheme())),
                                level, level + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                titleView.setText(coloredText);
            } else {
                String title = rate.getCountry().getName();
                titleView.setText(title);
            }

            //Display either per minute rate or cheapest deal
            if (this.showPerMinute) {
                // Per-minute mode shows how long a default price lasts at this rate, not the rate
                // itself; an empty text is shown when the price or rate is missing or the rate is
                // zero.
                Money price = PricesFragment.getPriceOrDefault();
                SpannableString perMinute;
                if (price == null || primaryRate == null || primaryRate.getValue() == 0) {
                    perMinute = new SpannableString("");
                } else {
                    price = RatesManager.getInstance().getCurrenciesInterface().convert(price, primaryRate.getCurrency().getCode());
                    float pricePerMin = primaryRate.getValue();
                    if (pricePerMin != 0) {
                        // Truncates to whole minutes; for example a price of 10 at 0.5 per minute
                        // gives 20, which becomes 20 × 60 000 ms for formatDuration.
                        int divider = (int) ((price.getValue()) / pricePerMin);
                        CharSequence stringValue = DateUtils.formatDuration(divider * 1000L * 60);
                        perMinute = new SpannableString(stringValue);
                        perMinute.setSpan(new RelativeSizeSpan(1.3f), 0, perMinute.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        perMinute.setSpan(ColorSpans.createColorSpan(getContext(), R.color.jade), 0, perMinute.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        perMinute = new SpannableString("");
                    }
                }

                rateView.setText(perMinute);
                dealsView.setVisibility(GONE);
                rateView.setVisibility(VISIBLE);
            } else {

                // Deal mode shows "deals at" plus the cheapest deal's per-minute price when one
                // exists, and otherwise falls back to the converted plain rate.
                final StoreItem cheapestDeal = findCheapestDeal(rate, currencyCode);

                if (cheapestDeal != null) {
                    dealsView.setVisibility(VISIBLE);
                    // The rate and deals views are switched so only one is visible in each mode.
                    rateView.setVisibility(GONE);

                    final MoneyAmount dealsTotalPrice = cheapestDeal.getTotalPrice();
                    Money pricePerMinute = getPricePerMinute(cheapestDeal.getPackMinutes(), dealsTotalPrice);
                    CharSequence dealRate = PriceFormatter.formatPriceWithUnitDefault(pricePerMinute, rate.getCountry().getCode(), R.color.jade, 1.3f, R.string.pm_min);
                    ViewUtils.setCompoundIconTinted(dealsView, R.drawable.ic_deal_18dp, R.color.jade);
                    SpannableString dealsAt = new SpannableString(getContext().getString(R.string.pm_deals_at));
                    dealsAt.setSpan(new RelativeSizeSpan(0.9f), 0, dealsAt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    dealsAt.setSpan(new StyleSpan(Typeface.BOLD), 0, dealsAt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    dealsView.setText(TextUtils.concat(dealsAt, "  ", dealRate));
                } else {
                    dealsView.setVisibility(GONE);
                    rateView.setVisibility(VISIBLE);
                    CharSequence formattedPrice = PriceFormatter.formatPriceWithUnitDefault(primaryRate, rate.getCountry().getCode(), R.color.jade, 1.3f, R.string.pm_min);
                    rateView.setText(formattedPrice);
                }
            }

			// The flag loads asynchronously into flagImage on every bind, whatever mode was
			// chosen.
			String flagUrl = DefaultFlagHelper.getFlagUrl(rate.getCountry());
            ImageLoader.getInstance().displayImage(flagUrl, flagImage);
        }
	}

}

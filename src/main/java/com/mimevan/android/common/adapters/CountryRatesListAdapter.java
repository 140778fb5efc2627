/*
 * Creates RecyclerView holders for a rate list of CheckoutModel rows. onCreateViewHolder passes
 * every request to createHolder. createHolder checks the view type against each model's constant
 * in a fixed order and wraps the matching inflated view in an ItemViewHolder.
 */
package com.mimevan.android.common.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mimevan.android.common.view.recycler.ItemViewHolder;
import com.mimevan.android.common.model.AreaRateHeader;
import com.mimevan.android.common.model.AreaRateRow;
import com.mimevan.android.common.model.BannerItem;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.FooterItem;
import com.mimevan.android.common.model.MenuItem2;
import com.mimevan.android.common.model.ResultEvent;
import com.mimevan.android.common.views.list.AccountListSeparatorView;
import com.mimevan.android.common.views.list.ConnectionFeeListItemView;
import com.mimevan.android.common.views.list.CountryRatesGroupView;
import com.mimevan.android.common.views.list.DealPriceView;
import com.mimevan.android.common.views.list.RateItemView;
import com.mimevan.android.common.views.list.SmsRateView;
import com.mimevan.android.R;

import java.util.List;

public class CountryRatesListAdapter extends SelectableAdapter {


    public CountryRatesListAdapter(List<CheckoutModel> items) {
        super(items);
    }

    public ItemViewHolder<?> createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Stays null when no constant matches, so unknown types return null.
        ItemViewHolder<?> holder = null;
        // The checks run in order, so if two constants share a value the earlier branch wins.
        // MenuItem2 rows become a country rates group view.
        if (MenuItem2.CLASS_ID == viewType) {
            CountryRatesGroupView groupView = (CountryRatesGroupView) LayoutInflater.from(context)
                    .inflate(R.layout.templ_item_country_rates_group, parent, false);
            holder = new ItemViewHolder<>(groupView);
        } else
            if (AreaRateRow.viewType == viewType) {
                RateItemView rateItemView = (RateItemView) LayoutInflater.from(context)
                        .inflate(R.layout.templ_item_country_rates_view, parent, false);
                holder = new ItemViewHolder<>(rateItemView);
            } else
                if (AreaRateHeader.viewType == viewType) {
                    SmsRateView smsRateView = (SmsRateView) LayoutInflater.from(context)
                            .inflate(R.layout.templ_item_country_sms_rates_view, parent, false);
                    holder = new ItemViewHolder<>(smsRateView);
                } else
                    if (ResultEvent.typeId == viewType) {
                        DealPriceView rateItemView = (DealPriceView) LayoutInflater.from(context)
                                .inflate(R.layout.templ_item_deal_country_rates_view, parent, false);
                        holder = new ItemViewHolder<>(rateItemView);
                    } else
                        if (FooterItem.viewType == viewType) {
                            ConnectionFeeListItemView itemView = ConnectionFeeListItemView.inflate(context, parent);
                            holder = new ItemViewHolder<>(itemView);
                        } else
                            if (BannerItem.viewType == viewType) {
                                AccountListSeparatorView separatorView = AccountListSeparatorView.inflate(context, parent);
                                holder = new ItemViewHolder<>(separatorView);
                            }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}

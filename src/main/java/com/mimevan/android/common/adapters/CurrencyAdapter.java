/*
 * Backs a ListView of currencies and marks the one whose code matches selectedCode. The selected
 * code starts as the display currency from UserPrefs. setCurrencies replaces the data and
 * refreshes the list. getView binds each Currency and checks the row when isSameCode matches.
 * selectCurrent scrolls the list to that row.
 */
package com.mimevan.android.common.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.widgets.CurrencyListItemView;
import com.mimevan.android.common.widgets.CurrencyView;
import com.mimevan.api.Currency;

import java.util.ArrayList;
import java.util.List;

public class CurrencyAdapter extends BaseAdapter {

    private final Context context;

    private String selectedCode;
    /**
     * Starts empty rather than null. setCurrencies may still store null, which getCount and
     * getItem treat as no data.
     */
    private List<Currency> currencies = new ArrayList<>(0);

    public CurrencyAdapter(Context context) {
        super();
        this.context = context;
        this.selectedCode = UserPrefs.getInstance().getDisplayCurrency();
    }

    /**
     * Selects the first currency whose code equals selectedCode, ignoring case. For example, with
     * ["eur", "USD"] and "usd" it selects index 1. It does nothing when the list or currencies are
     * missing, or when selectedCode is empty. Entries that are null or have an empty code are
     * skipped.
     */
    public void selectCurrent(final ListView list) {

        if (list == null || currencies == null || currencies.isEmpty() || TextUtils.isEmpty(selectedCode))
            return;

        final int size = currencies.size();
        for (int index = 0; index < size; index++) {

            final Currency currency = currencies.get(index);
            if (currency == null || TextUtils.isEmpty(currency.getCode()))
                continue;

            if (currency.getCode().toUpperCase().equals(selectedCode.toUpperCase())) {
                list.setSelection(index);
                break;
            }

        }

    }

    /**
     * Rows are not refreshed here. The new code shows only when views are next bound.
     */
    public void setSelectedCode(String value) {
        this.selectedCode = value;
    }

    public void setCurrencies(List<Currency> currencies) {
        // The list reference is kept as passed and the ListView is notified.
        this.currencies = currencies;
        notifyDataSetChanged();
    }

    public boolean isSameCode(Currency currency, String code) {
        // The result is false for a null currency or a null code, and case is ignored otherwise.
        return currency != null && currency.getCode() != null && currency.getCode().equalsIgnoreCase(code);
    }

    @Override
    public int getCount() {
        return currencies == null ? 0 : currencies.size();
    }

    @Override
    public Object getItem(int position) {
        return currencies == null ? null : currencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Currency item = (Currency) getItem(position);
        CurrencyView currencyView;
        // The instanceof test means a recycled view of another type is replaced rather than cast.
        if (convertView instanceof CurrencyView) {
            currencyView = (CurrencyView) convertView;
        } else {
            currencyView = CurrencyListItemView.create(context);
        }
        currencyView.bindCurrency(item);
        currencyView.setChecked(isSameCode(item, selectedCode));
        return currencyView;
    }

}

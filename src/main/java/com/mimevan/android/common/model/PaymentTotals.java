/*
 * Adds up quantities, gross prices, VAT and net amounts over a list of payment items, each
 * weighted by its main quantity. It returns a Summary, or null when there is nothing to add up.
 */
package com.mimevan.android.common.model;

import android.support.annotation.Nullable;

import com.mimevan.api.Payment2Item;
import com.mimevan.api.StoreItemEntry;

import java.util.List;

public class PaymentTotals {

    @Nullable
    public static Summary summarize(@Nullable List<? extends Payment2Item> items) {
        // Null or empty input gives null, not a Summary of zeros.
        if (items == null || items.isEmpty()) return null;

        Summary summary = new Summary();
        float p = 0, v = 0, n = 0;
        // For example, one item with price 10, VAT 2 and quantity 3 gives quantity 3, price total
        // 30, VAT total 6 and net total 24.
        for (Payment2Item item : items) {
            StoreItemEntry entry = item.getMainItem();
            summary.quantity += item.getMainQuantity();
            p += entry.getPrice().getValue() * item.getMainQuantity();
            v += entry.getVat().getValue() * item.getMainQuantity();
            n += (entry.getPrice().getValue() - entry.getVat().getValue()) * item.getMainQuantity();
        }
        // All totals take the currency of the first item, so the sums only make sense when every
        // item uses that same currency.
        summary.priceTotal = new MoneyAmount(p, items.get(0).getMainItem().getPrice().getCurrency());
        summary.netTotal = new MoneyAmount(n, items.get(0).getMainItem().getPrice().getCurrency());
        // With a VAT total of zero or less, vatTotal stays null, so callers must check it before
        // use.
        if (v > 0) {
            summary.vatTotal = new MoneyAmount(v, items.get(0).getMainItem().getVat().getCurrency());
        }
        return summary;
    }

    public static class Summary {
        public int quantity;
        @Nullable
        public MoneyAmount priceTotal, netTotal, vatTotal;

        public Summary() {
            quantity = 0;
        }
    }
}

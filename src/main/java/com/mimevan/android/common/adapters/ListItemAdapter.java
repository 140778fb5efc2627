/*
 * Selectable RecyclerView adapter whose rows all use a single holder kind: an ItemViewHolder
 * wrapping an AboutItemViewImpl built from the parent's context.
 */
package com.mimevan.android.common.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mimevan.android.common.view.recycler.ItemViewHolder;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.SummaryItem;
import com.mimevan.android.common.views.list.AboutItemViewImpl;

import java.util.List;

public class ListItemAdapter extends SelectableAdapter {
    public ListItemAdapter(List<CheckoutModel> items) {
        super(items);
    }

    /**
     * Only SummaryItem.viewType gets a holder. Every item shown must report that type through
     * getItemViewType, or the holder is null.
     */
    public ItemViewHolder<?> makeViewHolder(ViewGroup parent, int itemType) {
        ItemViewHolder<?> vh;

        if (SummaryItem.viewType == itemType) {
            vh = new ItemViewHolder<>(AboutItemViewImpl.create(parent.getContext()));
        } else {
            vh = null;
        }
        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView receives exactly what makeViewHolder returns, with no fallback holder.
        return makeViewHolder(parent, viewType);
    }
}

/*
 * Selectable adapter that renders ListItem models as SubDealView rows and the BannerItem view type
 * as StubDealView rows, matching on the value from getItemViewType.
 */
package com.mimevan.android.common.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mimevan.android.common.view.recycler.ItemViewHolder;
import com.mimevan.android.common.model.BannerItem;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.views.list.StubDealView;
import com.mimevan.android.common.views.list.SubDealView;

import java.util.List;

public class MixedListAdapter extends SelectableAdapter {
    public MixedListAdapter(List<CheckoutModel> items) {
        super(items);
    }

    public ItemViewHolder<?> makeViewHolder(ViewGroup parent, int itemType) {
        ItemViewHolder<?> vh;
        if (ListItem.CLASS_ID == itemType) {
            vh = new ItemViewHolder<>(SubDealView.inflate(parent.getContext(), parent));
        } else if (BannerItem.viewType == itemType) {
            vh = new ItemViewHolder<>(StubDealView.inflate(parent.getContext(), parent));
        } else {
            // Any other type yields a null holder, so the list may hold only these two kinds of
            // model.
            vh = null;
        }

        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return makeViewHolder(parent, viewType);
    }
}

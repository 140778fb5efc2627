/*
 * Builds RecyclerView view holders for a list of CheckoutModel items passed to SelectableAdapter.
 * onCreateViewHolder hands every request to createHolder, which knows a single view type.
 */
package com.mimevan.android.common.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mimevan.android.common.view.recycler.ItemViewHolder;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.views.list.CountryPrefixView;

import java.util.List;

public class BasicListAdapter extends SelectableAdapter {

    public BasicListAdapter(List<CheckoutModel> items) {
        super(items);
    }

    public ItemViewHolder<?> createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The holder stays null unless the type matches, so any view type other than
        // ListItem.CLASS_ID returns null.
        ItemViewHolder<?> holder = null;
        if (ListItem.CLASS_ID == viewType) {
            // For ListItem rows, a CountryPrefixView is inflated into the parent and wrapped in an
            // ItemViewHolder.
            final CountryPrefixView prefixItem = CountryPrefixView.inflate(context, parent);
            holder = new ItemViewHolder<>(prefixItem);
        }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}

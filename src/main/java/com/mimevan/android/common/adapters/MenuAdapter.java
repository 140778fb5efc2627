/*
 * Progressive adapter for a drawer menu that mixes checkable menu cards with separator rows,
 * chosen by view type. It starts with no items, so content arrives through setItems or
 * startProgressiveLoad. Because the filter source is that empty list, running ItemFilter leaves no
 * rows.
 */
package com.mimevan.android.common.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mimevan.android.common.view.recycler.ItemViewHolder;
import com.mimevan.android.common.model.BannerItem;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.MenuItem2;
import com.mimevan.android.common.views.list.AccountListSeparatorView;
import com.mimevan.android.common.views.list.CheckableCardView;
import com.mimevan.android.R;

import java.util.Collections;

public class MenuAdapter extends ProgressiveAdapter {
    public MenuAdapter() {
        super(Collections.<CheckoutModel>emptyList());
    }

    public ItemViewHolder<?> makeViewHolder(ViewGroup parent, int itemType) {
        final Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        ItemViewHolder<?> vh;

        if (MenuItem2.CLASS_ID == itemType) {
            // The root of the temp_drawer_menu_item layout must be a CheckableCardView, or this
            // cast throws.
            CheckableCardView v = (CheckableCardView) inflater.inflate(R.layout.temp_drawer_menu_item, parent, false);
            vh = new ItemViewHolder<>(v);
        } else if (BannerItem.viewType == itemType) {
            AccountListSeparatorView v = AccountListSeparatorView.inflate(context, parent);
            vh = new ItemViewHolder<>(v);
        } else {
            // Every other view type gets no holder, so the models shown must report one of the two
            // types above.
            vh = null;
        }

        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return makeViewHolder(parent, viewType);
    }
}

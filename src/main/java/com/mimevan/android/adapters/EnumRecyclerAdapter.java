/*
 * Recycler adapter over the ActivityTab values. EnumFilterAdapter gets every tab through getValues
 * and starts on ActivityTab.ALL through defaultFilter. onCreateViewHolder forwards to
 * createHolder, which builds a statement row only for the ListItem view type and returns null for
 * any other type.
 */
package com.mimevan.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mimevan.android.common.adapters.EnumFilterAdapter;
import com.mimevan.android.common.view.recycler.ItemViewHolder;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.model.ActivityTab;
import com.mimevan.android.views.ActivityListItemView;
import com.mimevan.android.views.StatementItemView2;

public class EnumRecyclerAdapter extends EnumFilterAdapter {

    public ItemViewHolder<?> createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (ListItem.CLASS_ID == viewType) {
            StatementItemView2 view = ActivityListItemView.create(context);
            return new ItemViewHolder<StatementItemView2>(view);
        }
        return null;
    }

    /**
     * Only returns ALL and has no other effect; defaultFilter uses it as the starting filter.
     */
    @NonNull
    protected ActivityTab markUpdated() {
        return ActivityTab.ALL;
    }

    public ActivityTab[] getAllTypes() {
        return ActivityTab.values();
    }

    @Override
    public Enum[] getValues() {
        return getAllTypes();
    }

    @NonNull
    @Override
    protected Enum defaultFilter() {
        return markUpdated();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}

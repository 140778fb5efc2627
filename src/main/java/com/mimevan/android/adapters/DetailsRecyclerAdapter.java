/*
 * Builds the view holders for a details screen list in which each kind of model has its own row
 * view. onCreateViewHolder compares the requested type id against the header type id and the TYPE
 * constants of four model classes, creates the matching view and wraps it in an ItemViewHolder.
 * Any type it does not recognise is returned straight from MenuAdapter's makeViewHolder, so the
 * parent's row kinds stay available.
 */
package com.mimevan.android.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.mimevan.android.common.adapters.MenuAdapter;
import com.mimevan.android.common.view.recycler.ItemViewHolder;
import com.mimevan.android.common.model.TextNotice;
import com.mimevan.android.model.ModelItem;
import com.mimevan.android.model.ResourceItem;
import com.mimevan.android.model.ThemedRowItem;
import com.mimevan.android.model.TypedItem;
import com.mimevan.android.views.AdditionalInfoFieldView;
import com.mimevan.android.views.AdditionalInfoFieldView_;
import com.mimevan.android.views.BalanceView;
import com.mimevan.android.views.BlackBalanceView;
import com.mimevan.android.views.ButtonListItemView;
import com.mimevan.android.views.HeaderListItemView;
import com.mimevan.android.views.SubscriptionListItemView;

public class DetailsRecyclerAdapter extends MenuAdapter {
    private static final String className = DetailsRecyclerAdapter.class.getName();


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        Context context = parent.getContext();

        ItemViewHolder viewHolder = null;
        if (TextNotice.typeId == type) {
            HeaderListItemView view = HeaderListItemView.inflate(context, parent);
            viewHolder = new ItemViewHolder<>(view);
        } else if (TypedItem.TYPE == type) {
            ButtonListItemView view = ButtonListItemView.inflate(context, parent);
            viewHolder = new ItemViewHolder<>(view);
        } else if (ThemedRowItem.TYPE == type) {
            // This row is built through the AdditionalInfoFieldView_ factory from the context
            // alone, without the parent that the other rows receive.
            AdditionalInfoFieldView view = AdditionalInfoFieldView_.create(context);
            viewHolder = new ItemViewHolder<>(view);
        } else if (ResourceItem.TYPE == type) {
            // The variable is typed as BalanceView, but the instance comes from
            // BlackBalanceView.inflate.
            BalanceView view = BlackBalanceView.inflate(context, parent, false);
            viewHolder = new ItemViewHolder<>(view);
        } else if (ModelItem.TYPE == type) {
            SubscriptionListItemView view = SubscriptionListItemView.inflate(context, parent);
            viewHolder = new ItemViewHolder<>(view);
        }
        else return super.makeViewHolder(parent, type);

        return viewHolder;
    }
}

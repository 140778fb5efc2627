/*
 * Creates recycler rows for a selectable list of share targets, made up of header rows and
 * share-item rows. Each known type id maps to a new view in an ItemViewHolder; other ids give a
 * null holder.
 */
package com.mimevan.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mimevan.android.R;
import com.mimevan.android.common.adapters.SelectableAdapter;
import com.mimevan.android.common.view.recycler.ItemViewHolder;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.TextNotice;
import com.mimevan.android.model.ShareItem;
import com.mimevan.android.views.DialPadKeyView;
import com.mimevan.android.views.HeaderListItemView;

import java.util.List;

public class ShareItemsAdapter extends SelectableAdapter {

    private static final String TAG = ShareItemsAdapter.class.getName();

    public ShareItemsAdapter(List<CheckoutModel> items) {
        super(items);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        Context context = parent.getContext();
        ItemViewHolder viewHolder = null;
        if (TextNotice.typeId == type) {
            HeaderListItemView view = HeaderListItemView.inflate(context, parent);
            viewHolder = new ItemViewHolder<>(view);
        }
        else if (ShareItem.TYPE == type) {
            // The root of tmp_share_item is cast to DialPadKeyView, so that layout's root must be
            // that view class; false leaves attaching to the recycler.
            DialPadKeyView view = (DialPadKeyView) LayoutInflater.from(context)
                    .inflate(R.layout.tmp_share_item, parent, false);
            viewHolder = new ItemViewHolder<>(view);
        }
        return viewHolder;
    }
}

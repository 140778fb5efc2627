/*
 * Creates the row views for a selectable recycler list of call records that mixes header rows and
 * call-record rows. The item list goes straight to SelectableAdapter; this class only maps each
 * view type id to a newly inflated view wrapped in an ItemViewHolder.
 */
package com.mimevan.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mimevan.android.R;
import com.mimevan.android.common.adapters.SelectableAdapter;
import com.mimevan.android.common.view.recycler.ItemViewHolder;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.model.TextNotice;
import com.mimevan.android.views.CallRecordItemView;
import com.mimevan.android.views.HeaderListItemView;

import java.util.List;

public class CallRecordsAdapter extends SelectableAdapter {
    public CallRecordsAdapter(List<CheckoutModel> items) {
        super(items);
    }

    @Override
    public ItemViewHolder<?> onCreateViewHolder(ViewGroup parent, int type) {
        Context context = parent.getContext();

        // Only the two type ids checked below produce a holder; for any other id the method
        // returns this initial null.
        ItemViewHolder<?> viewHolder = null;

         if (TextNotice.typeId == type) {
            HeaderListItemView view = HeaderListItemView.inflate(context, parent);
            viewHolder = new ItemViewHolder<>(view);
        } else if (ListItem.CLASS_ID == type) {
            // The inflated root is cast to CallRecordItemView, so the layout's root must be that
            // class. The false argument leaves attaching to the recycler.
            CallRecordItemView itemView = (CallRecordItemView) LayoutInflater.from(context)
                    .inflate(R.layout.view_t_call_record_item, parent, false);
            viewHolder = new ItemViewHolder<>(itemView);
        }

        return viewHolder;
    }
}

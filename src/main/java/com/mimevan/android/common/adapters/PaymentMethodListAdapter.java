package com.mimevan.android.common.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mimevan.android.common.view.recycler.ItemViewHolder;
import com.mimevan.android.common.model.BannerItem;
import com.mimevan.android.common.model.CardGridItem;
import com.mimevan.android.common.model.CardListItem;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.MenuItem2;
import com.mimevan.android.common.model.HeaderItem;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.views.list.AccountListSeparatorView;
import com.mimevan.android.common.views.list.AddCardView;
import com.mimevan.android.common.views.list.CheckableCardView;
import com.mimevan.android.common.views.list.PaymentCardView;
import com.mimevan.android.common.views.list.PaymentMethodView;
import com.mimevan.android.common.views.list.RemovableCardView;
import com.mimevan.android.R;

import java.util.List;

/**
 * Recycler adapter for choosing a payment method. It shows payment method rows next to the same
 * card, header and separator rows as the saved cards list.
 */
public class PaymentMethodListAdapter extends SelectableAdapter {

    public PaymentMethodListAdapter(List<CheckoutModel> items) {
        super(items);
    }

    /**
     * Maps view types in order, with the first match winning. Unlike the saved cards list,
     * ListItem here is a payment method row, and the saved card layout is used for CardGridItem.
     * The rest match: CardListItem to a removable card, MenuItem2 to a checkable header,
     * HeaderItem to add card and BannerItem to a separator. Anything else yields null.
     */
    public ItemViewHolder<?> createHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return (ListItem.CLASS_ID == viewType)
                ? new ItemViewHolder<>((PaymentMethodView) inflater.inflate(R.layout.temp_payment_method,
                parent, false))
                : (CardGridItem.viewType == viewType)
                ? new ItemViewHolder<>((PaymentCardView) inflater.inflate(R.layout.temp_saved_card_liv,
                parent, false))
                : (CardListItem.viewType == viewType)
                ? new ItemViewHolder<>((RemovableCardView) inflater.inflate(R.layout.temp_saved_removable_card_liv,
                parent, false))
                : (MenuItem2.CLASS_ID == viewType)
                ? new ItemViewHolder<>((CheckableCardView) inflater.inflate(R.layout.temp_iconed_header_item,
                parent, false))
                : (HeaderItem.viewType == viewType)
                ? new ItemViewHolder<>(AddCardView.inflate(parent.getContext(), parent))
                : (BannerItem.viewType == viewType)
                ? new ItemViewHolder<>(AccountListSeparatorView.inflate(parent.getContext(), parent))
                : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}

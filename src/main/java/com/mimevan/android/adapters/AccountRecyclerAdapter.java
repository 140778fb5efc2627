/*
 * Creates view holders for the account list on top of SelectableAdapter, which holds the
 * CheckoutModel rows. onCreateViewHolder forwards to createHolder, which picks a row view by
 * comparing the view type with the type constant of each model class. A new row type therefore
 * needs its own branch here.
 */
package com.mimevan.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mimevan.android.R;
import com.mimevan.android.common.adapters.SelectableAdapter;
import com.mimevan.android.common.view.recycler.ItemViewHolder;
import com.mimevan.android.common.model.BannerItem;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.MenuItem2;
import com.mimevan.android.common.model.TextNotice;
import com.mimevan.android.common.views.list.AccountListSeparatorView;
import com.mimevan.android.common.views.list.CheckableCardView;
import com.mimevan.android.common.views.list.DrawerMenuItemView_;
import com.mimevan.android.model.SpacerItem;
import com.mimevan.android.model.ThemedRowItem;
import com.mimevan.android.model.TypedItem;
import com.mimevan.android.views.AdditionalInfoFieldView;
import com.mimevan.android.views.ButtonListItemView;
import com.mimevan.android.views.HeaderListItemView;

import java.util.List;

public class AccountRecyclerAdapter extends SelectableAdapter {
    private static final String TAG = AccountRecyclerAdapter.class.getName();

    public AccountRecyclerAdapter(List<CheckoutModel> data) {
        super(data);
    }


    /**
     * The branches are tested in order and the first matching constant wins, so the constants of
     * the model classes must differ. Two types share AccountListSeparatorView: the banner type
     * uses its inflate factory, and the spacer type uses a separate layout. An unmatched type
     * returns null.
     */
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (MenuItem2.CLASS_ID == viewType) {
            // The generated factory builds the menu row, which is held as its CheckableCardView
            // supertype.
            CheckableCardView view = DrawerMenuItemView_.create(context);
            return new ItemViewHolder<CheckableCardView>(view);
        } else if (TextNotice.typeId == viewType) {

            HeaderListItemView view = HeaderListItemView.inflate(context, parent);
            return new ItemViewHolder<HeaderListItemView>(view);
        } else if (TypedItem.TYPE == viewType) {
            ButtonListItemView view = ButtonListItemView.inflate(context, parent);
            return new ItemViewHolder<ButtonListItemView>(view);
        } else if (ThemedRowItem.TYPE == viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with attachToRoot false, so the parent's layout params apply but
            // RecyclerView attaches the view itself. The cast needs the layout's root to be an
            // AdditionalInfoFieldView.
            AdditionalInfoFieldView view = (AdditionalInfoFieldView) inflater.inflate(R.layout.tmp_account_key_value, parent, false);
            return new ItemViewHolder<AdditionalInfoFieldView>(view);
        } else if (BannerItem.viewType == viewType) {
            AccountListSeparatorView view
                    = AccountListSeparatorView.inflate(context, parent);
            return new ItemViewHolder<AccountListSeparatorView>(view);
        } else if (SpacerItem.TYPE == viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The same cast rule applies: this separator layout's root must be an
            // AccountListSeparatorView.
            AccountListSeparatorView view = (AccountListSeparatorView) inflater.inflate(R.layout.view_t_acc_hi_separator, parent, false);
            return new ItemViewHolder<AccountListSeparatorView>(view);
        }
        return null;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}

/*
 * A recycler view holder that binds a CheckoutModel to a view that also implements ItemCallback,
 * and forwards clicks to the model's actions. bind stores the item and position, copies the
 * holder's selected flag into the checked state, enables clicking only for actions that exist, and
 * hands the item to the view. onClick and onLongClick then call the primary or secondary listener
 * with the stored position.
 */
package com.mimevan.android.common.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;

import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.model.ItemClickListener;

public class ItemViewHolder<V extends View & ItemCallback> extends RecyclerView.ViewHolder 
        implements View.OnClickListener, View.OnLongClickListener {

    protected final V view;
    
    protected CheckoutModel item;
    
    private int position;
    private boolean selected;

    public ItemViewHolder(V itemView) {
        super(itemView);

        view = itemView;

        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    /**
     * Call setSelected before bind, because the checked state is copied into the view only here.
     */
    public void bind(CheckoutModel item, int position) {
        this.item = item;
        this.position = position;

        if (itemView instanceof Checkable) {
            ((Checkable) itemView).setChecked(isSelected());
        }
        
        // A null primary action makes the view unclickable, and a null secondary action disables
        // long press, so the handlers below mostly run when a listener exists.
        view.setClickable(this.item.getPrimaryAction() != null);
        view.setLongClickable(this.item.getSecondaryAction() != null);

        view.bind(item);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void onClick(View view) {
        // item is set only by bind, so clicks rely on the holder having been bound first.
        if (view != null) {
            ItemClickListener listener = item.getPrimaryAction();
            if (listener != null) {
                listener.onItemClick(view, position, item);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view != null) {
            ItemClickListener listener = item.getSecondaryAction();
            if (listener != null) {
                listener.onItemClick(view, position, item);
                // Returning true consumes the long press. With no secondary action the method
                // returns false and the press is not consumed.
                return true;
            }
        }
        return false;
    }
}

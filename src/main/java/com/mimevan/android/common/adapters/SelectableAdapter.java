/*
 * Base RecyclerView adapter holding a working item list, a per-position selection map and a text
 * filter. items is a copy of the constructor list and is what the rows show. originalItems keeps
 * the constructor list itself and is the only source ItemFilter reads, so filtering ignores later
 * setItems or removeItem changes. Selection is tracked by position, either one row at a time or
 * independently per row with multiSelect. Subclasses supply holders, and binding hands each holder
 * its selected state and model.
 */
package com.mimevan.android.common.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.widget.Filter;
import android.widget.Filterable;

import com.mimevan.android.common.view.recycler.ItemViewHolder;
import com.mimevan.android.common.model.CheckoutModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SelectableAdapter extends RecyclerView.Adapter implements Filterable {
    @SuppressWarnings("FieldCanBeLocal")
    private static final String TAG = SelectableAdapter.class.getName();

    protected ItemFilter itemFilter;
    /**
     * Assigned by reference, so changes the caller makes to that list show up in the next filter
     * run.
     */
    protected final List<CheckoutModel> originalItems;
    protected List<CheckoutModel> items;
    /**
     * -1 means no single selection; only single-select mode updates it.
     */
    protected int selectedPosition = -1;
    protected boolean multiSelect;
    /**
     * Keyed by adapter position, so entries do not follow items when rows move; removeItem clears
     * the map after each removal.
     */
    protected SparseBooleanArray selectedStates = new SparseBooleanArray();

    public SelectableAdapter(List<CheckoutModel> aItems) {
        this.items = new ArrayList<>(aItems);
        this.originalItems = aItems;
        itemFilter = new ItemFilter();
    }

    public int removeItem(@NonNull CheckoutModel item) {
        final int i = indexOf(item);
        if (-1 != i) {
            items.remove(i);
            notifyItemRemoved(i);
            clearSelection();
        }
        return i;
    }

    public CheckoutModel getItem(int position) {
        return position >= 0
                && getItemCount() > position
                ? items.get(position) : null;
    }

    /**
     * Indicates the list item has been selected.
     * If multi select isn't enabled, the previously selected item gets the opposite state.
     *
     * @param position Position of the item to toggle the selection state
     * @param selected New selection state of the item
     */
    public void setSelected(int position, boolean selected) {
        if (!multiSelect) {
            if (position != selectedPosition) {
                if (selectedPosition != -1) {
                    // With row 2 selected, setSelected(5, true) writes false for 2 and true for 5
                    // and redraws both rows.
                    selectedStates.put(selectedPosition, !selected);
                }
                selectedStates.put(position, selected);
                notifyItemChanged(selectedPosition);
                notifyItemChanged(position);
                selectedPosition = position;
            }
        } else if (selectedStates.get(position) != selected) {
            selectedStates.put(position, selected);
            notifyItemChanged(position);
        }
    }

    /**
     * Add selected state to the item and bind data
     *
     * @param viewHolder model view holder
     * @param position   item position
     */
    public void bindItem(ItemViewHolder viewHolder, int position) {
        viewHolder.setSelected(isSelected(position));
        viewHolder.bind(getItem(position), position);
    }

    public void filterItems(CharSequence charSequence) {
        itemFilter.filter(charSequence);
    }

    public void setItems(Collection<CheckoutModel> items) {
        setItems(items, true);
    }

    public void setItems(Collection<CheckoutModel> items, boolean originalChanged) {
        this.items.clear();
        this.items.addAll(items);
        // With originalChanged false, the contents change without any notification, so the caller
        // has to refresh the view.
        if (originalChanged) notifyDataSetChanged();
    }

    public void setMultiSelect(boolean r) {
        multiSelect = r;
    }

    public void refreshItem(@NonNull CheckoutModel item) {
        final int i = indexOf(item);
        if (-1 != i) {
            notifyItemChanged(i);
        }
    }

    public boolean isSelected(int position) {
        // Positions never written read as false.
        return selectedStates.get(position);
    }

    public int indexOf(@NonNull CheckoutModel item) {
        for (int i = 0; i < items.size(); ++i) {
            if (item.equals(items.get(i))) return i;
        }

        return -1;
    }

    public void selectItem(int position) {
        setSelected(position, true);
    }

    public List<CheckoutModel> getItems() {
        return items;
    }

    @Override
    public Filter getFilter() {
        return getItemFilter();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Needs a model at that position; getItem returns null outside the list range.
        return getItem(position).getModelId();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from each model's getViewType(). The makeViewHolder implementations
        // match it against VIEW_TYPE constants.
        return getItem(position).getViewType();
    }

    public void clearSelection() {
        selectedPosition = -1;

        // Each selected row goes through setSelected to trigger a redraw; whatever it writes on
        // the way is discarded by the clear below.
        for (int i = 0, n = selectedStates.size(); i < n; ++i) {
            if (selectedStates.valueAt(i)) {
                int position = selectedStates.keyAt(i);
                setSelected(position, false);
            }
        }

        selectedStates.clear();
        selectedPosition = -1;
    }

    public List<CheckoutModel> getSelectedItems() {
        List<CheckoutModel> items = new ArrayList<>();

        for (int i = 0, n = selectedStates.size(); i < n; ++i) {
            if (selectedStates.valueAt(i)) {
                int rowPosition = selectedStates.keyAt(i);
                // A stored position beyond the current list adds null to the result.
                items.add(getItem(rowPosition));
            }
        }

        return items;
    }

    public ItemFilter getItemFilter() {
        return itemFilter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ItemViewHolder) viewHolder, i);
    }

    public class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the Filter's worker thread, reads only originalItems and decides membership
            // through each model's isValid.
            List<CheckoutModel> filteredItems = new ArrayList<>(originalItems.size());
            FilterResults results = new FilterResults();

            for (CheckoutModel listItem : originalItems) {
                if (listItem.isValid(constraint)) {
                    filteredItems.add(listItem);
                }
            }

            results.count = filteredItems.size();
            results.values = filteredItems;
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the items list object itself, so later setItems calls clear and refill the
            // filtered list.
            items = (List<CheckoutModel>) results.values;
            notifyDataSetChanged();
        }
    }
}

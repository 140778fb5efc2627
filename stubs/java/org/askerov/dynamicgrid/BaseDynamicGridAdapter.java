// Stand-in for the DynamicGrid library (org.askerov.dynamicgrid): the adapter base whose item list DynamicGridView reorders.
package org.askerov.dynamicgrid;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final List<Object> items = new ArrayList<>();
    private final int columnCount;

    protected BaseDynamicGridAdapter(android.content.Context context, List<?> items, int columnCount) {
        this.items.addAll(items);
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public List<Object> getItems() {
        return items;
    }

    public void set(List<?> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void add(Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void remove(Object item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    /** Moves the item at {@code from} to {@code to}, shifting the items between them. */
    public void reorderItems(int from, int to) {
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size() || from == to) {
            return;
        }
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids here are positions, so an item's id changes when it is reordered, unlike the
        // library, whose adapter keeps a stable id for each item.
        return position;
    }
}

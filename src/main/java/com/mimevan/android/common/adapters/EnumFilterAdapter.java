/*
 * Shows one enum-selected slice of a TabbedActivityList through the progressive loader. setSource
 * stores the list and reapplies the current filter. setFilter copies the chosen buffer, lets
 * subclasses inspect it, reports empty-state changes and then starts loading.
 */
package com.mimevan.android.common.adapters;

import android.support.annotation.NonNull;

import com.mimevan.android.common.activitylist.ItemBuffer;
import com.mimevan.android.common.activitylist.TabbedActivityList;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.StringResProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class EnumFilterAdapter<T extends Enum & StringResProvider> extends ProgressiveAdapter {
    /**
     * Assigned during field initialisation, before subclass constructor bodies run, so
     * defaultFilter must not depend on subclass fields.
     */
    private T filter = defaultFilter();
    /**
     * Because this starts at true, the listener first fires only when a non-empty result appears.
     */
    private boolean wasEmpty = true;
    private OnEmptyChangeListener emptyListener;
    private TabbedActivityList source;

    public EnumFilterAdapter() {
        super(new ArrayList<CheckoutModel>());
    }

    public void setEmptyListener(OnEmptyChangeListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public void setSource(TabbedActivityList source) {
        this.source = source;
        setFilter(filter);
    }

    protected void onItemsUpdated(ItemBuffer shown, List<CheckoutModel> copy) {
    }

    @SuppressWarnings("unchecked")
    public void setFilter(T filter) {
        this.filter = filter;
        // Reads source, so setSource must have been called first.
        ItemBuffer shown = source.getItemsByType(this.filter);
        // Copied so that the progressive load works on its own list and not on the buffer's.
        List<CheckoutModel> copy = new ArrayList<>(shown.items);
        final boolean empty = copy.isEmpty();

        onItemsUpdated(shown, copy);

        if (emptyListener != null && wasEmpty != empty) {
            wasEmpty = empty;
            emptyListener.onEmptyChanged(wasEmpty);
        }
        startProgressiveLoad(copy);
    }

    public abstract T[] getValues();

    @NonNull
    protected abstract T defaultFilter();

    @NonNull
    public T currentFilter() {
        return filter == null ? defaultFilter() : filter;
    }

    public interface OnEmptyChangeListener {
        void onEmptyChanged(boolean isEmpty);
    }
}

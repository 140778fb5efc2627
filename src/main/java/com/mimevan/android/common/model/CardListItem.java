/*
 * List row that wraps a SavedCardItem and holds an optional Listener. The item only stores the
 * listener; nothing in this class calls it.
 */
package com.mimevan.android.common.model;

import android.support.annotation.NonNull;

public class CardListItem extends ListItem<SavedCardItem> {

    public static final int viewType = CardListItem.class.hashCode();

    private Listener listener;

    public CardListItem(SavedCardItem item) {
        super(item);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * Callback that is given the row whose card changed.
     */
    public interface Listener {
        void onChanged(@NonNull CardListItem item);
    }
}

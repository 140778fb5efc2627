/*
 * Grid cell item that wraps a SavedCardItem; its view type is the class hash code.
 */
package com.mimevan.android.common.model;

public class CardGridItem extends ListItem<SavedCardItem> {

    public static final int viewType = CardGridItem.class.hashCode();

    public CardGridItem(SavedCardItem item) {
        super(item);
    }
}

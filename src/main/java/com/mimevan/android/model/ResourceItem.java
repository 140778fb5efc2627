package com.mimevan.android.model;

import com.mimevan.android.common.model.ListItem2;

/**
 * Holder
 */
public class ResourceItem extends ListItem2 {
    public static final int TYPE = ResourceItem.class.hashCode();

    /**
     * The index is stored through ListItem2's setIndex, not in a field of this class.
     */
    public ResourceItem(int index) {
        setIndex(index);
    }

    @Override
    public int getViewType() {
        return TYPE;
    }
}

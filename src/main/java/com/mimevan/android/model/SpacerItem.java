package com.mimevan.android.model;

import com.mimevan.android.common.model.ListItem2;

public class SpacerItem extends ListItem2 {
    /**
     * Identity hash of the class, used as the getViewType value. It is not stable across runs.
     */
    public static final int TYPE = SpacerItem.class.hashCode();

    @Override
    public int getViewType() {
        return TYPE;
    }
}

package com.mimevan.android.common.model;

public class HeaderItem extends ListItem2 {

    /**
     * Equals getViewType() for a plain HeaderItem instance.
     */
    public static final int viewType = HeaderItem.class.hashCode();
}

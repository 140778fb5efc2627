/*
 * List summary item that wraps an AppBranding value; its view type is the class hash code.
 */
package com.mimevan.android.common.model;

public class SummaryItem extends ListItem<AppBranding> {

    public static final int viewType = SummaryItem.class.hashCode();

    public SummaryItem(AppBranding summary) {
        super(summary);
    }
}

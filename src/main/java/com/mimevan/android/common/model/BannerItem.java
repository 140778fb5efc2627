/*
 * Banner entry in a list, whose view type is its class hash code.
 */
package com.mimevan.android.common.model;

public class BannerItem extends ListItem2 {

    public static final int viewType = BannerItem.class.hashCode();

    @Override
    public int getViewType() {
        return viewType;
    }
}

/*
 * Footer entry in a list; its view type is the class hash code.
 */
package com.mimevan.android.common.model;

public class FooterItem extends ListItem2 {

    public static final int viewType = FooterItem.class.hashCode();
}

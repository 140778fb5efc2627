/*
 * Holds the display values of one share target: an icon, a label, a name and a description, each
 * set through its own setter. getViewType returns the class's TYPE so adapters can tell these rows
 * apart.
 */
package com.mimevan.android.model;

import android.graphics.drawable.Drawable;

import com.mimevan.android.common.model.ListItem2;

/**
 * Holder for Share.
 */
public class ShareItem extends ListItem2 {
    /**
     * Identity hash of the class, returned by getViewType. Do not persist it.
     */
    public static final int TYPE = ShareItem.class.hashCode();

    private Drawable icon;
    private CharSequence label;
    private CharSequence name;
    private CharSequence description;

    @Override
    public int getViewType() {
        return TYPE;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getLabel() {
        return label;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Only label and name appear, under the keys mLabel and mName. Icon and description are
        // left out.
        return "ShareItem{" +
                "mLabel=" + label +
                ", mName=" + name +
                '}';
    }
}

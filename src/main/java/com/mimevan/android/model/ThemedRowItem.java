package com.mimevan.android.model;

import android.support.annotation.ColorInt;

import com.mimevan.android.common.model.DisplayText;
import com.mimevan.android.common.model.ListItem;

public class ThemedRowItem extends ListItem {
    /**
     * Identity hash of the class, returned by getMaxLength. Do not persist it.
     */
    public static final int TYPE = ThemedRowItem.class.hashCode();

    /**
     * No setters exist, so these fields keep their defaults: null texts and 0 colours.
     */
    private DisplayText title;
    private DisplayText subtitle;

    @ColorInt
    private int primaryColor;
    @ColorInt
    private int secondaryColor;
    @ColorInt
    private int accentColor;

    @Override
    public int getMaxLength() {
        return TYPE;
    }

    public DisplayText getTitle() {
        return title;
    }

    public DisplayText getSubtitle() {
        return subtitle;
    }

    @ColorInt
    public int getPrimaryColor() {
        return primaryColor;
    }

    @ColorInt
    public int getSecondaryColor() {
        return secondaryColor;
    }

    @ColorInt
    public int getAccentColor() {
        return accentColor;
    }
}

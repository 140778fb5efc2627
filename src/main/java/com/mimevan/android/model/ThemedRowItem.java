package com.mimevan.android.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.mimevan.android.common.model.DisplayText;
import com.mimevan.android.common.model.ListItem2;

public class ThemedRowItem extends ListItem2 {
    /**
     * Identity hash of the class, returned by getViewType. Do not persist it.
     */
    public static final int TYPE = ThemedRowItem.class.hashCode();

    /**
     * No setters exist, so these fields keep their defaults: null texts, null icons and 0 colours.
     */
    private DisplayText title;
    private DisplayText subtitle;
    private Icon keyIcon;
    private Icon valueIcon;

    @ColorInt
    private int primaryColor;
    @ColorInt
    private int secondaryColor;
    @ColorInt
    private int accentColor;

    @Override
    public int getViewType() {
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

    public Icon getKeyIcon() {
        return keyIcon;
    }

    public Icon getValueIcon() {
        return valueIcon;
    }

    /**
     * A drawable resource of the row, loaded for the context it is shown in. Resource 0 gives no
     * drawable.
     */
    public static class Icon {
        @DrawableRes
        private final int res;

        public Icon(@DrawableRes int res) {
            this.res = res;
        }

        public Drawable getDrawable(Context context) {
            return res == 0 ? null : ContextCompat.getDrawable(context, res);
        }
    }
}

package com.mimevan.android.common.views.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

public abstract class ColorSpans extends CharacterStyle {
    /**
     * A colour state list is tried first. Only when none is returned is a single colour read, and
     * a foreground colour span is then made from it.
     */
    public static CharacterStyle createColorSpan(@NonNull final Context context, @ColorRes final int colorResId) {
        final Resources resources = context.getResources();
        final ColorStateList list = ResourcesCompat.getColorStateList(resources, colorResId, context.getTheme());
        CharacterStyle result;

        if (list != null) {
            result = new ColorStateSpan(list);
        } else {
            final int color = ResourcesCompat.getColor(resources, colorResId, context.getTheme());
            result = new ForegroundColorSpan(color);
        }

        return result;
    }
}

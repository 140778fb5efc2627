/*
 * Colours text from a ColorStateList according to the paint's drawable state, using 0
 * (transparent) when no state matches.
 */
package com.mimevan.android.common.views.text;

import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class ColorStateSpan extends CharacterStyle {

    private final ColorStateList colors;

    public ColorStateSpan(@NonNull ColorStateList colors) {
        this.colors = colors;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(colors.getColorForState(ds.drawableState, 0));
    }
}

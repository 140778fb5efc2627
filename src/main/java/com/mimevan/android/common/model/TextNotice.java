/*
 * List item holding one piece of display text, built from either a string resource or a
 * CharSequence, and reporting its class-derived type id as its view type.
 */
package com.mimevan.android.common.model;

import android.support.annotation.StringRes;

public class TextNotice extends ListItem2 {

    public static final int typeId = TextNotice.class.hashCode();
    private final DisplayText text;

    public TextNotice(@StringRes int textRes) {
        this.text = new DisplayText(textRes);
    }

    public TextNotice(CharSequence text) {
        this.text = new DisplayText(text);
    }

    @Override
    public int getViewType() {
        return typeId;
    }

    public DisplayText getText() {
        return text;
    }
}

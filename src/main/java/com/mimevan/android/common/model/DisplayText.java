/*
 * Display text that holds either a literal CharSequence or a string resource id, and resolves it
 * against a Context when it is shown.
 */
package com.mimevan.android.common.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

public class DisplayText {

    public DisplayText(@StringRes int res) {
        textRes = res;
    }

    public DisplayText(CharSequence text) {
        this.text = text;
    }

    @StringRes
    public int getTextRes() {
        return textRes;
    }

    public CharSequence resolveText(@NonNull Context context) {
        // Literal text takes priority. The resource is used only when the text is null or empty
        // and the resource id is not 0. If neither is set, the null or empty text is returned.
        return TextUtils.isEmpty(text) && textRes != 0 ? context.getText(textRes) : text;
    }

    private CharSequence text;
    private int textRes;
}

package com.mimevan.android;

import android.text.TextUtils;

/**
 * Helpers for values put into strings that are shown through Html.fromHtml.
 */
public class HtmlUtils {
    /**
     * Escapes the value for HTML and shows it in bold.
     */
    public static String formatValue(String value) {
        return "<b>" + TextUtils.htmlEncode(value) + "</b>";
    }
}

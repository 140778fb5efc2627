/*
 * Adds nothing to PriceFormatter beyond a private class-name tag constant.
 */
package com.mimevan.android.common;

import com.mimevan.android.common.views.text.PriceFormatter;

public class CommonBaseView extends PriceFormatter {
    @SuppressWarnings("FieldCanBeLocal")
    private static final String TAG = CommonBaseView.class.getName();
}

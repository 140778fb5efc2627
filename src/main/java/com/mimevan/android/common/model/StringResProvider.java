/*
 * Supplies string resource ids for a title and a message.
 */
package com.mimevan.android.common.model;

import android.support.annotation.StringRes;

public interface StringResProvider {

    @StringRes
    int getTitleRes();

    @StringRes
    int getMessageRes();
}

package com.mimevan.android.common.model;

import android.support.annotation.StringRes;

/**
 * Configures one text input: its hint, length cap, validity check and two click actions.
 */
public interface CheckoutModel {

    @StringRes
    int getHintRes();

    int getMaxLength();

    boolean isValid(CharSequence text);

    ItemClickListener getPrimaryAction();

    ItemClickListener getSecondaryAction();
}

package com.mimevan.android.common.model;

import android.support.annotation.StringRes;

/**
 * Configures one text input: its id, view type, validity check and two click actions.
 */
public interface CheckoutModel {

    @StringRes
    int getModelId();

    int getViewType();

    boolean isValid(CharSequence text);

    ItemClickListener getPrimaryAction();

    ItemClickListener getSecondaryAction();
}

/*
 * Supplies a list of checkout models for a list screen to display.
 */
package com.mimevan.android.model;

import com.mimevan.android.common.model.CheckoutModel;

import java.util.List;

public interface ItemProvider {
    List<CheckoutModel> getItems();
}

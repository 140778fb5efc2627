/*
 * Outcome of a load: success, or which item failed to load.
 */
package com.mimevan.android.common.model;

public enum LoadStatus {
    SUCCEEDED, PAYMENT_ITEM_NOT_LOADED, TOP_UP_ITEM_NOT_LOADED
}

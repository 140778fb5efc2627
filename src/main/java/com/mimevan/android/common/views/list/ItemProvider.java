/*
 * Supplies one item of type T through getItem.
 */
package com.mimevan.android.common.views.list;

public interface ItemProvider<T> {
    T getItem();
}

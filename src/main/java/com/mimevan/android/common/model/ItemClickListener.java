/*
 * Handles a click on a list row, given the clicked view, its position and the row's item.
 */
package com.mimevan.android.common.model;

import android.support.annotation.NonNull;
import android.view.View;

public interface ItemClickListener<T>
{
	void onItemClick(@NonNull View view, int position, @NonNull T item);
}

/*
 * Binds one checkout model value per call.
 */
package com.mimevan.android.common.model;

public interface ItemCallback<T extends CheckoutModel>
{
	void bind(T value);
}

/*
 * A text view shown as the connection fee row of a checkout list, built through its static inflate
 * from the view_connection_fee layout and taking part in item binding via ItemCallback.
 */
package com.mimevan.android.common.views.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.R;

public class ConnectionFeeListItemView extends TextView implements ItemCallback {
	public ConnectionFeeListItemView(Context context) {
		super(context);
	}

	public ConnectionFeeListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConnectionFeeListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public ConnectionFeeListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * With attachToRoot false, parent supplies only layout parameters and the caller adds the
	 * view. If the layout's root is not this class, the cast throws ClassCastException.
	 */
	public static ConnectionFeeListItemView inflate(Context context, ViewGroup parent) {
		return (ConnectionFeeListItemView) LayoutInflater.from(context).inflate(R.layout.view_connection_fee, parent, false);
	}

	@Override
	public void bind(CheckoutModel item) {

	}
}

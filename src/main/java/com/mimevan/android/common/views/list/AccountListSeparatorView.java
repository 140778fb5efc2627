/*
 * A plain view used as a separator row in an account list; its static inflate builds it from the
 * view_t_acc_separator layout, and it takes part in item binding through ItemCallback.
 */
package com.mimevan.android.common.views.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.R;

public class AccountListSeparatorView extends View implements ItemCallback {
	public AccountListSeparatorView(Context context) {
		super(context);
	}

	public AccountListSeparatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AccountListSeparatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public AccountListSeparatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * The layout is inflated with attachToRoot false, so parent supplies only layout parameters
	 * and the caller must add the view itself. The cast throws ClassCastException if the layout's
	 * root element is not this class.
	 */
	public static AccountListSeparatorView inflate(Context context, ViewGroup parent) {
		return (AccountListSeparatorView)LayoutInflater.from(context).inflate(R.layout.view_t_acc_separator, parent, false);
	}

	@Override
	public void bind(CheckoutModel item) {

	}
}

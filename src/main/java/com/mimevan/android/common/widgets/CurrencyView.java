/*
 * Checkable row that shows a currency's code in upper case, its name and a flag looked up from the
 * currency's country. Because it extends CheckableLayout, the row can show a selected state.
 */
package com.mimevan.android.common.widgets;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.android.common.views.text.DefaultFlagHelper;
import com.mimevan.api.Currency;

import java.util.Locale;

public class CurrencyView extends CheckableLayout {

	protected TextView codeView;
	protected ImageView flagImage;
	protected TextView nameView;

	public CurrencyView(Context context) {
		super(context);
	}

	public void bindCurrency(Currency model) {
		// When the model, its name or its code is null the views are left as they were, so a
		// recycled row keeps its old content.
		if (model != null && model.getName() != null && model.getCode() != null) {
			// Upper-cased with the root locale.
			String code = model.getCode().toUpperCase(Locale.ROOT);
			codeView.setText(code);
			nameView.setText(model.getName());
			String url = DefaultFlagHelper.getFlagUrlForCode(model.getCountry());
			ImageLoader.getInstance().displayImage(url, flagImage);
		}
	}

}

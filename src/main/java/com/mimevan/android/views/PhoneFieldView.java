/*
 * Row showing one phone number's localized type and its number, with a favorite check box backed
 * by a PhoneFieldAdapter. setAdapter must be called before setPhoneField or toggleSelected, since
 * both use the adapter without a null check.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevan.android.AppUtils;
import com.mimevan.android.LocalizedStrings;
import com.mimevan.android.adapters.PhoneFieldAdapter;
import com.mimevan.api.PhoneField;

public class PhoneFieldView extends RelativeLayout {

	protected CheckBox favoriteCheckBox;
	
	protected TextView typeView;
	
	protected TextView numberView;

	protected boolean selected = false;
	protected PhoneFieldAdapter adapter = null;
	protected String phoneValue = null;

	public PhoneFieldView(Context context) {
		super(context);
	}

	protected void toggleSelected() {
		// The adapter receives the state from before the flip. For example, an unselected row
		// passes false, ends selected, and the check box is then synced.
		adapter.addFavorite(phoneValue, selected);
		selected = !selected;
		updateCheckBox();
	}
	
	public void setPhoneField(PhoneField phone) {
		if (phone != null && phone.getValue() != null && phone.getType() != null) {
			typeView.setText(LocalizedStrings.translate(phone.getType()));

            phoneValue = phone.getValue();
			String localValue = AppUtils.forceLtr(phoneValue);
			numberView.setText(localValue);
			
			// The favorite state comes from the adapter rather than the check box, so a reused row
			// shows the state of its new number.
			selected = adapter.isFavorite(phone.getValue());
			updateCheckBox();
		} else {
			// Incomplete fields clear both texts and set phoneValue to an empty string, but
			// selected and the check box keep their previous state.
			phoneValue = "";
			numberView.setText(phoneValue);
			typeView.setText("");
		}
	}

	protected void updateCheckBox() {
		if (favoriteCheckBox != null) {
			favoriteCheckBox.setChecked(selected);
		}
	}

	public void setAdapter(PhoneFieldAdapter adapter) {
		this.adapter = adapter;
	}

}

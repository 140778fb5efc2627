/*
 * Menu that lists a phone-book entry's numbers through a PhoneFieldAdapter. createAdapter must run
 * first, because setEntry uses the adapter without a null check. The popup, close-on-select and
 * post-action setters quietly do nothing until an adapter exists.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mimevan.android.adapters.PhoneFieldAdapter;
import com.mimevan.android.common.widgets.popup.ParentPopupAware;
import com.mimevan.api.PhoneBookEntry;

public class PhoneBookMenuView extends LinearLayout implements ParentPopupAware {

	ListView list;
	
	PhoneFieldAdapter adapter;
	
	protected PhoneBookEntry entry;
	
	public PhoneBookMenuView(Context context) {
		super(context);
	}
	
	protected void createAdapter() {
		adapter = new PhoneFieldAdapter(getContext());
		list.setAdapter(adapter);
	}

	public void setEntry(PhoneBookEntry entry) {
		this.entry = entry;
		// An entry that is null or has no phones is still stored in the field, but the adapter
		// keeps its previous fields.
		if (entry != null && entry.getPhones() != null && entry.getPhones().size() > 0) {
			adapter.setFields(entry.getPhones());
            adapter.setEntry(this.entry);
		} 
	}

	public void setCloseMenuWhenActionPerformed(boolean closeMenuWhenActionPerformed) {
		if (adapter != null) {
			adapter.setDismissOnSelect(closeMenuWhenActionPerformed);
		}
	}

	@Override
	public void setParentPopup(PopupWindow popupWindow) {
		if (adapter != null) {
			adapter.setPopup(popupWindow);
		}
	}

	public void setPostAction(Runnable run) {
		if (adapter != null) {
			adapter.setOnAdded(run);
		}
	}
}

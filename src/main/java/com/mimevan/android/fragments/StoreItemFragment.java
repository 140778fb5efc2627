/*
 * Card payment screen that shows the auto-recharge checkbox when the first payment item's main
 * entry is a credits item.
 */
package com.mimevan.android.fragments;

import android.view.View;

import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.fragments.payment.CardPaymentFragment;
import com.mimevan.api.Payment2Item;
import com.mimevan.api.StoreItemEntry;

public class StoreItemFragment extends CardPaymentFragment {

	protected void updateContent() {
		if (items != null) {
			// Only the first entry is read, cast to Payment2Item; an empty list fails here.
			Payment2Item payment2Item = (Payment2Item) items.get(0);
			StoreItemEntry storeItemEntry = payment2Item.getMainItem();
			StoreItem storeItem = new StoreItem(storeItemEntry);
			if (storeItem.isCredits()) {
				// Only ever shown here, never hidden.
				autoRechargeCheckBox.setVisibility(View.VISIBLE);
			}
		}
	}

}

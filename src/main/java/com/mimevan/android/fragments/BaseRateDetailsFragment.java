/*
 * Adds a dial button to the rate details list, attached to recyclerView and given it as parent
 * view, but only while an account is logged in.
 */
package com.mimevan.android.fragments;

import com.mimevan.android.common.fragments.PriceDetailsFragment;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.widgets.DialFab;

public class BaseRateDetailsFragment extends PriceDetailsFragment {
    protected void attachParentView() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            DialFab fab = DialFab.attachTo(recyclerView);
            fab.getFab().setParentView(recyclerView);
        }
    }
}

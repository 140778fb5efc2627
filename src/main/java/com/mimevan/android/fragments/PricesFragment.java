/*
 * Extends the shared price list for this app. It reports opened rates to the tracker, names the
 * screen and the details fragment type, and adds a dial button for logged-in users. On resume, it
 * announces itself through a broadcast.
 */
package com.mimevan.android.fragments;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.mimevan.android.R;
import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.widgets.DialFab;
import com.mimevan.api.PrimaryRate;

public class PricesFragment extends com.mimevan.android.common.fragments.PricesFragment {
    private static final String LOG_TAG = PricesFragment.class.getSimpleName();

    /**
     * Broadcasts the given string resource id under the extra "string_id"; onResume passes
     * R.string.prices.
     */
    public static void openMainFragment(int string) {
        Intent intent = new Intent("com.mimevan.common.action.INTENT_MAIN_FRAGMENT_OPENED");
        intent.putExtra("string_id", string);
        BaseBroadcastReceiver.sendBroadcast(intent);
    }

    @Override
    protected void openRateDetails(PrimaryRate primaryRate) {
        super.openRateDetails(primaryRate);
        // The tracker is called only after the parent's openRateDetails has returned.
        NavigationFacade.getTrackerInstance().trackPrimaryRate(primaryRate);
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "screen.prices";
    }

    @NonNull
    @Override
    protected String getHostFragmentType() {
        // The details of a rate open in RateDetailsFragment, which is named here by its class
        // name.
        return RateDetailsFragment.class.getName();
    }

    protected void validateCurrency() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            // Requires toolbar and listView to be bound already; RateListFragment calls this only
            // at the end of onViewChanged.
            DialFab fab = DialFab.attachTo(toolbar);
            fab.watchKeyboard(getActivity());
            fab.getFab().setParentView(listView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        openMainFragment(R.string.prices);
    }
}

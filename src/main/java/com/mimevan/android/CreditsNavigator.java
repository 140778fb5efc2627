/*
 * Sends the user to buy credits: the in-app buy screen when the Adyen feature flag is on and the
 * caller allows it, otherwise the browser activity.
 */
package com.mimevan.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.activities.CallHandlerActivity;
import com.mimevan.android.common.activities.BrowserActivity_;
import com.mimevan.android.common.broadcast.FragmentIntents;
import com.mimevan.android.buy.BuyFragment;

public class CreditsNavigator {

    public static void start(Context context) {
        startCheckout(context, null, true);
    }

    /**
     * When buyIfPossible is false the browser opens even if the in-app screen is enabled. In both
     * branches a CallHandlerActivity caller is marked as having a balance read pending.
     */
    public static void startCheckout(Context context, Bundle args, boolean buyIfPossible) {
        if (MimevanApp_.getInstance().getFeatures().isAdyenEnabled() && buyIfPossible) {
            Intent intent =
                FragmentIntents.createFragmentIntent(BuyFragment.class.getName(), args, false);
            context.startActivity(intent);
            // The analytics event is recorded only on the in-app path.
            NavigationFacade.getTrackerInstance().trackEvent(new String[]{"screen.buy_credits"});
        } else {
            openBrowser(context);
        }

        if (context instanceof CallHandlerActivity) {
            ((CallHandlerActivity) context).markBalanceReadPending();
        }
    }

    private static void openBrowser(Context context) {
        BrowserActivity_.builder(context).start();
    }
}

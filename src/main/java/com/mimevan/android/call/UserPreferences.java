/*
 * Typed access to a private per-user SharedPreferences file holding the rates and billing currency
 * codes, each defaulting to usd when unset.
 */
package com.mimevan.android.call;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class UserPreferences extends SharedPreferencesHelper {

    public UserPreferences(Context context, String username) {
        // The file name is the username, an underscore, then the suffix, so user alice maps to
        // alice__SyncUserPreferencesImpl.
        super(context.getSharedPreferences(String.format("%s_%s", username, "_SyncUserPreferencesImpl"), Context.MODE_PRIVATE));
    }

    public StringPrefField getRatesCurrency() {
        return stringField("ratesCurrency", "usd");
    }

    public StringPrefField getBillingCurrency() {
        return stringField("billingCurrency", "usd");
    }

}

/*
 * Reads and writes the signed-in user's profile through the IProfile interface, returning empty,
 * null or default values when no account is logged in. Loads and saves each keep one pending
 * caller listener, which the matching inner callback answers and clears; a successful save starts
 * a fresh load. After a successful load, the load callback broadcasts USER_INFO_LOADED and then
 * syncs local settings. The sync identifies the email with the Swrve tracker and copies display
 * currency and reseller role into user preferences. When the billing currency differs from the
 * last one seen, it broadcasts USER_BILLING_CURRENCY_CHANGED and notifies the navigator.
 * resetState forgets the remembered currency.
 */
package com.mimevan.android.common.services2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mimevan.android.common.analytics.swrve.SwrveManager;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.api.IProfile;
import com.mimevan.api.UserInfo;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.Phone;
import com.mimevan.api.phone.Profile;

public class UserManager {
    private static final Class<?> TAG = UserManager.class;

    private final IProfile profile;
    /**
     * Both callbacks are created once and reinstalled on every load or save, so their state lasts
     * across requests.
     */
    private final LoadUserInfoCallback loadCallback;
    private final SaveUserInfoCallback saveCallback;

    /**
     * Listener of the caller waiting on the current load; a newer load call replaces it.
     */
    private AsyncCallback loadListener = null;
    private AsyncCallback saveListener = null;

    @NonNull
    public String getEmail() {
        // Empty rather than null when signed out or when no email is loaded.
        String result = "";
        AccountManager2 analytics = AccountManager2.getInstance();
        if (analytics.isLoggedIn()) {
            UserInfo info = profile.getUserInfo();
            if (info != null && info.getEmail() != null) {
                result = info.getEmail();
            }
        }

        return result;
    }

    UserManager() {
        profile = Profile.getInterface(Phone.instance());
        loadCallback = new LoadUserInfoCallback();
        saveCallback = new SaveUserInfoCallback();
    }

    public void saveUserInfo(@NonNull UserInfo info, @Nullable AsyncCallback listener) {
        if (AccountManager2.getInstance().isLoggedIn()) {
            // A null listener is allowed, and the callback then only skips notifying.
            saveListener = listener;
            profile.setSaveUserInfoListener(saveCallback);
            profile.saveUserInfo(info);
        } else {
            CommonUtils.notifyNotSignedIn(listener);
        }
    }

    public void loadUserInfo(@Nullable AsyncCallback listener) {
        if (AccountManager2.getInstance().isLoggedIn()) {
            loadListener = listener;
            profile.setLoadUserInfoListener(loadCallback);
            profile.loadUserInfo();
        } else {
            CommonUtils.notifyNotSignedIn(listener);
        }
    }

    public void setDisplayCurrency(@NonNull String newCurrencyCode) {
        AccountManager2 analytics = AccountManager2.getInstance();
        if (analytics.isLoggedIn()) {
            UserInfo userInfo = profile.getUserInfo();
            // The comparison ignores case, so usd to USD does not save. A null stored currency
            // counts as different. Nothing happens until info is loaded.
            if (userInfo != null && !newCurrencyCode.equalsIgnoreCase(userInfo.getDisplayCurrency())) {
                userInfo.setDisplayCurrency(newCurrencyCode);
                // Saves the profile's own object, already changed in place, with no listener.
                saveUserInfo(userInfo, null);
            }
        }
    }

    @Nullable
    public UserInfo getUserInfo() {
        return AccountManager2.getInstance().isLoggedIn() ? profile.getUserInfo() : null;
    }

    @NonNull
    public String getPaymentGateway() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            // If info is not yet loaded, this starts a load with no listener and falls back to
            // WORLDPAY for this call.
            if (profile.getUserInfo() != null) {
                return profile.getUserInfo().getBillingGateway();
            } else {
                loadUserInfo(null);
            }
        }
        // Also returned when signed out.
        return "WORLDPAY";
    }

    public boolean isReseller() {
        UserInfo userInfo = getUserInfo();
        // Either the stored preference or the loaded roles can mark the user as a reseller.
        return UserPrefs.getInstance().isReseller()
                || (userInfo != null && userInfo.getRoles() != null && userInfo.getRoles().contains("RESELLER"));
    }

    public void resetState() {
        // Only the load callback keeps state. Clearing lastBillingCurrency makes the next
        // successful load report a non-empty billing currency again.
        loadCallback.reset();
    }

    private class SaveUserInfoCallback implements AsyncCallback {
        @Override
        public void onFailed(int code, String errorText) {
            if (saveListener != null) {
                saveListener.onFailed(code, errorText);
                saveListener = null;
            }
        }

        @Override
        public void onSucceeded() {
            // The reload starts before the caller hears of success, so the profile is refreshed
            // with the saved data.
            loadUserInfo(null);
            if (saveListener != null) {
                saveListener.onSucceeded();
                saveListener = null;
            }
        }
    }

    private class LoadUserInfoCallback implements AsyncCallback {
        /**
         * Stays empty until a sync sees a non-empty billing currency.
         */
        String lastBillingCurrency = "";
        boolean resellerChecked;

        private void syncSettings() {
            SwrveManager.getTracker().identify(getEmail());
            // Display currency is copied only while no billing currency has been recorded, e.g. on
            // the first load after a reset.
            if (TextUtils.isEmpty(lastBillingCurrency)) {
                UserInfo userInfo = getUserInfo();
                if (userInfo != null) {
                    UserPrefs.getInstance().setDisplayCurrency(userInfo.getDisplayCurrency());
                }
            }
            if (!resellerChecked) {
                UserInfo userInfo = getUserInfo();
                if (userInfo != null && userInfo.getRoles() != null) {
                    UserPrefs.getInstance().setReseller(userInfo.getRoles().contains("RESELLER"));
                }
            }

            String currentBillingCurrency = getBillingCurrency();
            // E.g. last EUR and now eur sends no event, while last empty and now GBP broadcasts
            // and passes GBP to the navigator.
            if (!lastBillingCurrency.equalsIgnoreCase(currentBillingCurrency)) {
                lastBillingCurrency = currentBillingCurrency;
                BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.event.USER_BILLING_CURRENCY_CHANGED");
                BaseApplication.getNavigator().onMessage(currentBillingCurrency);
            }
        }

        @NonNull
        private String getBillingCurrency() {
            AccountManager2 analytics = AccountManager2.getInstance();
            String result = "";
            if (analytics.isLoggedIn()) {
                UserInfo info = profile.getUserInfo();
                if (info != null && info.getBillingCurrency() != null) {
                    result = info.getBillingCurrency();
                }
            }
            return result;
        }

        public void reset() {
            lastBillingCurrency = "";
            resellerChecked = false;
        }

        @Override
        public void onFailed(int code, String errorText) {
            Logger.logDebug(LoadUserInfoCallback.class, "onFailed(" + code + ", " + errorText + ")");
            if (loadListener != null) {
                loadListener.onFailed(code, errorText);
                loadListener = null;
            }
            // The event is sent on failure too, so receivers cannot assume user info is available.
            BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.event.USER_INFO_LOADED");
        }

        @Override
        public void onSucceeded() {
            Logger.logDebug(LoadUserInfoCallback.class, "onSucceeded()");
            if (loadListener != null) {
                loadListener.onSucceeded();
                loadListener = null;
            }
            // The event is sent before syncSettings updates preferences.
            BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.event.USER_INFO_LOADED");
            syncSettings();
        }
    }
}

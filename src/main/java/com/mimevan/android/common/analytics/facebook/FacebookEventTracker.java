/*
 * Sends app events to Facebook through one AppEventsLogger per instance, turning registration,
 * country view and search, add-to-cart and purchase calls into named events with parameter
 * bundles. Callers reach a tracker through getInstance, which returns a shared static field that
 * starts as a NoOpEventTracker, so nothing is sent until that field holds a sending tracker. The
 * cart and purchase methods walk the item list and log one event per item, with its price as the
 * value to sum. Items without a main item or price are skipped without any report. Each logged
 * event is also written to the app log.
 */
package com.mimevan.android.common.analytics.facebook;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.LoggingBehavior;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.services.analytics.AnalyticsHelper;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.api.Money;
import com.mimevan.api.PrimaryRate;

import java.util.List;

public class FacebookEventTracker implements EventTracker {
    private static final Class<?> TAG = FacebookEventTracker.class;

    /**
     * Starts as a no-op tracker. Because it is protected and static, it is the one place a
     * subclass can install a sending tracker for getInstance.
     */
    protected static EventTracker instance = new NoOpEventTracker();

    /**
     * Field initializers run before the constructor body, so this logger is created before the SDK
     * debug and logging flags below are set.
     */
    protected final AppEventsLogger appEventsLogger =
            AppEventsLogger.newLogger(BaseApplication.getAppContext());

    protected FacebookEventTracker() {
        // Mirrors the app's debug setting and adds app-event logging, so events also appear in the
        // SDK's own log output.
        FacebookSdk.setIsDebugEnabled(BaseApplication.getSettings().debug);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    public static EventTracker getInstance() {
        return instance;
    }

    /**
     * True only when debug is off and the GCM config is enabled. For example, debug=false with
     * enabled=true gives true, while debug=true gives false whatever enabled holds.
     */
    public static boolean isTrackingEnabled() {
        return !BaseApplication.getSettings().debug && BaseApplication.getSettings()
                .gcmConfig.enabled;
    }

    /**
     * The price comes from the item's main entry. This method does not check getMainItem for null,
     * so the callers below check it first. It is public and overridable, so a subclass can price
     * items differently.
     */
    public Money getItemPrice(@NonNull PaymentItem item) {
        return item.getMainItem().getPrice();
    }

    @Override
    public void trackInitiatedRegistration() {
        appEventsLogger.logEvent("Initiated Registration");
        Logger.logInfoMessage(TAG, "trackInitiatedRegistration");
    }

    @Override
    public void trackActivateApp(@NonNull Context context) {
        AppEventsLogger.activateApp(context);
        Logger.logInfoMessage(TAG, ">> trackActivateApp");
    }

    @Override
    public void trackCountryView(@NonNull PrimaryRate rate) {
        // These checks run even though the parameter is @NonNull. If any link in the chain is
        // missing, no event is logged.
        if (rate != null && rate.getCountry()!= null && rate.getCountry().getCode() != null) {
            // The country name is looked up with "en", so the content id is the same whatever the
            // device locale.
            String countryName = RatesManager.getCountries().countryName(rate.getCountry().getCode(), "en");

            // If the code yields an empty or null name, nothing is sent.
            if (!TextUtils.isEmpty(countryName)) {
                Bundle bundle = new Bundle();
                bundle.putString("fb_content_type", "country");
                bundle.putString("fb_content_id", countryName);
                appEventsLogger.logEvent("fb_mobile_content_view", bundle);

                Logger.logInfoMessage(TAG, "trackCountryView, countryName = " + countryName);
            }
        }
    }

    @Override
    public void trackCountrySearch(@NonNull String query) {
        // Empty or null queries are not logged.
        if (!TextUtils.isEmpty(query)) {
            Bundle bundle = new Bundle();
            bundle.putString("fb_content_type", "country");
            bundle.putString("fb_search_string", query);
            appEventsLogger.logEvent("fb_mobile_search", bundle);

            Logger.logInfoMessage(TAG, "trackCountrySearch, query = " + query);
        }
    }

   /**
    * The screen argument is unused. One add-to-cart event is logged per usable item, not one per
    * list. For example, two items priced 5 and 10 log two events, with values 5 and 10.
    */
   @Override
    public void trackAddedToCart(@NonNull List<PaymentItem> items, @Deprecated @NonNull String screen) {

        if (items != null) {
            for (PaymentItem item : items) {
                if (item != null && item.getMainItem() != null) {
                    Money price = getItemPrice(item);
                    if (price != null) {
                        String CONTENT_ID = AnalyticsHelper.getContentId(item);

                        Bundle bundle = new Bundle();
                        // The currency code is upper-cased before sending.
                        bundle.putString("fb_currency",
                                AnalyticsHelper.getCurrencyCode(price).toUpperCase());
                        bundle.putString("fb_content_type", item.getMainItem().getType());
                        // fb_num_items is the main quantity. The value to sum is the main item's
                        // price as returned, not multiplied by that quantity.
                        bundle.putInt("fb_num_items", item.getMainQuantity());
                        bundle.putString("fb_content_id", CONTENT_ID);
                        appEventsLogger.logEvent("fb_mobile_add_to_cart", (price.getValue()), bundle);

                        Logger.logInfoMessage(TAG, "trackAddedToCart, CONTENT_ID = " + CONTENT_ID);
                    }
                }
            }
        }
    }

    @Override
    public void trackCompletedRegistration() {
        // The registration method is always reported as Email.
        Bundle bundle = new Bundle();
        bundle.putString("fb_registration_method", "Email");
        appEventsLogger.logEvent("fb_mobile_complete_registration", bundle);

        Logger.logInfoMessage(TAG, "trackCompletedRegistration");
    }

    @Override
    public void trackDeactivateApp(@NonNull Context context) {
        // Pairs with trackActivateApp through the static AppEventsLogger calls.
        AppEventsLogger.deactivateApp(context);

        Logger.logInfoMessage(TAG, "<< trackDeactivateApp");
    }

    /**
     * Uses the same per-item rules and bundle as trackAddedToCart, but logs each item as a
     * purchase. The screen argument is unused.
     */
    @Override
    public void trackCompletedPurchase(@NonNull List<PaymentItem> items, @Deprecated @NonNull String screen) {
        if (items != null) {
            for (PaymentItem item : items) {
                if (item != null && item.getMainItem() != null) {
                    Money price = getItemPrice(item);
                    if (price != null) {
                        String CONTENT_ID = AnalyticsHelper.getContentId(item);

                        Bundle bundle = new Bundle();
                        bundle.putString("fb_currency",
                                AnalyticsHelper.getCurrencyCode(price).toUpperCase());
                        bundle.putString("fb_content_type", item.getMainItem().getType());
                        bundle.putInt("fb_num_items", item.getMainQuantity());
                        bundle.putString("fb_content_id", CONTENT_ID);

                        appEventsLogger.logEvent("fb_mobile_purchase", (price.getValue()), bundle);

                        Logger.logInfoMessage(TAG, "trackCompletedPurchase, CONTENT_ID = " + CONTENT_ID);
                    }
                }
            }
        }
    }
}

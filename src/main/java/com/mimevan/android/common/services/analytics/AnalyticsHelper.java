/*
 * Builds lowercase content identifiers for payment items and makes Swrve data available only while
 * an account is logged in. A single eagerly created instance wraps the IAnalytics interface
 * obtained from the phone, while getContentId and getCurrencyCode are static and need no instance.
 * Loading Swrve data when signed out sends a not-signed-in notice to the callback instead, and
 * reading it then returns null.
 */
package com.mimevan.android.common.services.analytics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.api.IAnalytics;
import com.mimevan.api.Money;
import com.mimevan.api.StoreItemEntry;
import com.mimevan.api.SwrveData;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.Analytics;
import com.mimevan.api.phone.Phone;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class AnalyticsHelper {

    ///////////////////////////
    // singleton
    private static AnalyticsHelper instance = new AnalyticsHelper();
    IAnalytics analytics;

    private AnalyticsHelper() {
        analytics = Analytics.getInterface(Phone.instance());
    }

    public static AnalyticsHelper getInstance() {
        return instance;
    }
    ///////////////////////////

    public static String getContentId(@NonNull PaymentItem item) {

        String result;

        StoreItemEntry storeItem = item.getMainItem();
        switch (storeItem.getType()) {
            case "credits":
            case "nymcard":
            case "nymcard_credits":
                Money credits = storeItem.getCredits();
                // A missing credits amount formats as 0.00 rather than failing, and
                // getCurrencyCode then reports unknown for the same null.
                float value = credits != null ? credits.getValue() : 0.0f;
                // The amount has exactly two decimals with half-up rounding in the user's locale,
                // e.g. a value of 5 becomes 5.00 in an English locale.
                NumberFormat numberFormat = NumberFormat.getNumberInstance(
                        BaseApplication.getLocaleHelper().getLocale());
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setMaximumFractionDigits(2);
                numberFormat.setRoundingMode(RoundingMode.HALF_UP);
                String amount = numberFormat.format(value);

                // E.g. 5 credits coded USD of type credits give "5.00 usd (credits)".
                result = String.format("%s %s (%s)", amount,
                        getCurrencyCode(credits).toLowerCase(),
                        storeItem.getType());
                break;
            case "cm":
            case "cp":
                result = CommonUtils.describeCartItem(item);
                break;
            default:
                result = "unknown";
        }
        // Lowercasing here also covers the cart description and the fallback.
        return result.toLowerCase();
    }

    @NonNull
    public static String getCurrencyCode(@Nullable Money money) {
        String currencyCode = "unknown";
        if (money != null && money.getCurrency() != null && money.getCurrency().getCode() != null) {
            currencyCode = money.getCurrency().getCode().toLowerCase();
        }
        return currencyCode;
    }

    public void loadSwrveData(@NonNull AsyncCallback callback) {
        if (AccountManager2.getInstance().isLoggedIn()) {
            // The listener is set before the load starts, so the load's result reaches this call's
            // callback.
            analytics.setLoadSwrveDataListener(callback);
            analytics.loadSwrveData();
        } else {
            CommonUtils.notifyNotSignedIn(callback);
        }
    }

    @Nullable
    public SwrveData getSwrveData() {
        return AccountManager2.getInstance().isLoggedIn() ? analytics.swrveData() : null;
    }
}

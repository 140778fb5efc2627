/*
 * Base for trackers that turn app actions into events named under a "mimevan." prefix; in this
 * class each event and its parameters are written to the app log through Logger. initialize loads
 * server-side attributes asynchronously and merges them with client-side and subclass attributes.
 * It passes the result to the onAttributesReady hook, which subclasses override to use it. Cart
 * and purchase methods expand each item into item-level events carrying itemid and quantity, and
 * purchases also log a rounded price.
 */
package com.mimevan.android.common.analytics.swrve;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.services.analytics.AnalyticsHelper;
import com.mimevan.api.Money;
import com.mimevan.api.StoreItemEntry;
import com.mimevan.api.SwrveData;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.Phone;
import com.mimevan.api.phone.engine.jni.types.PairString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SwrveEventTracker implements SwrveTracker {

    private static final Class<?> TAG = SwrveEventTracker.class;

    /**
     * Makes identify send the email attribute at most once per tracker instance.
     */
    private boolean emailSent = false;

    private class AttributesCallback implements AsyncCallback {

        @Override
        public void onFailed(int code, String message) {
            // A 503 failure is dropped without a report; any other code is reported.
            if (code != 503) {
                Logger.reportError(TAG, "Failed to track custom attributes, " + code + " : " + message);
            }
        }

        @Override
        public void onSucceeded() {
            // Merge order decides precedence. Server attributes go in first, the fixed client keys
            // then overwrite any server key of the same name, and getCustomAttributes overwrites
            // both. Null pairs and a null attribute list are skipped.
            SwrveData data = AnalyticsHelper.getInstance().getSwrveData();
            HashMap<String, String> attr = new HashMap<>();

            if (data != null) {
                List<PairString> attributes = data.getAttributes();

                if (attributes != null) {
                    for (PairString pair : attributes) {
                        if (pair != null) {
                            attr.put(pair.getFirst(), pair.getSecond());
                        }
                    }
                }
            }

            // add client-side attributes
            attr.put("mimevan.app.version", BaseApplication.getSettings().appVersion);
            // The locale language is passed through normalizeLanguageCode before it is stored.
            attr.put("mimevan.app.name", BaseApplication.getSettings().appName);
            attr.put("mimevan.app.language", BaseApplication.getLocaleHelper().normalizeLanguageCode(
                    BaseApplication.getLocaleHelper().getLocale().getLanguage()));

            attr.put("mimevan.api.version", Phone.instance().version());

            // get attributes from derived class
            HashMap<String, String> customAttributes = getCustomAttributes();
            if (customAttributes != null) {
                attr.putAll(customAttributes);
            }

            // Runs even when the server data is null, so client and custom attributes are still
            // delivered.
            onAttributesReady(attr);
        }
    }

    protected SwrveEventTracker() {
        // hidden constructor
    }

    @Override
    public void initialize() {
        // load swrve attributes
        AnalyticsHelper.getInstance().loadSwrveData(new AttributesCallback());
    }

    @Override
    public void identify(String login) {
        // Empty or null logins are ignored and do not use up the one-time send.
        if (!TextUtils.isEmpty(login) && !emailSent) {
            Map<String, String> params = new HashMap<>();
            params.put("swrve.email", login);

            onAttributesReady(params);

            emailSent = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // do nothing
    }

    @Override
    public void setPendingIntent(@NonNull Intent intent) {
        // do nothing
    }

    /**
     * Only logs the action, prefixed with "mimevan.", together with its parameters. A failure
     * while logging is reported instead of thrown.
     */
    public void trackEventWithParams(@NonNull String action, @NonNull HashMap<String, String> params) {
        try {
            Logger.logMessage(TAG, "trackEvent(mimevan." + action + ", " + params + ")");
        } catch(Exception exception) {
            Logger.reportErrorWithException(TAG, "trackEvent(mimevan." + action + ", " + params + ")", exception);
        }
    }

    /**
     * Sends one event per item, with itemid from AnalyticsHelper.getContentId and quantity from
     * getMainQuantity. A null list sends nothing.
     */
    protected void trackItemEvents(@NonNull String eventType, List<PaymentItem> items) {
        if (items != null) {
            for (PaymentItem item : items) {
                HashMap<String, String> params = new HashMap<>();
                params.put("itemid", AnalyticsHelper.getContentId(item));
                params.put("quantity", String.valueOf(item.getMainQuantity()));

                trackEventWithParams(eventType, params);
            }
        }
    }

    @Override
    public void trackPaymentSubmitted(List<PaymentItem> items) {
        trackItemEvents("screen.buy_credits.item_payment_submitted", items);
    }

    @Override
    public void trackAddedToCart(@NonNull List<PaymentItem> items, @NonNull String screen) {
        // items must not be null here, since size is called on it directly. For example, screen
        // "buy_credits" with a first item of type "credit" sends
        // screen.buy_credits.item_added_to_cart for each item, then
        // screen.buy_credits.credit_added_to_cart for each item.
        trackItemEvents("screen." + screen + ".item_added_to_cart", items);

        if (items.size() > 0) {
            // Only the first item's type names the second set of events, and that set is sent for
            // every item in the list.
            PaymentItem item = items.get(0);
            if (item != null) {
                StoreItemEntry mainItem = item.getMainItem();
                if (mainItem != null) {
                    String type = mainItem.getType();
                    if (!TextUtils.isEmpty(type)) {
                        trackItemEvents("screen." + screen + "." + type + "_added_to_cart", items);
                    }
                }
            }
        }
    }

    /**
     * Sends two events per item, one item-level and one type-level, both named under
     * screen.buy_credits with nameSuffix. For example, suffix "_purchased" with type "credit"
     * gives screen.buy_credits.item_purchased and screen.buy_credits.credit_purchased. When
     * trackIAP is set, an IAP line is also logged for items whose type is not "nymcard".
     */
    protected void trackPurchaseEvents(List<PaymentItem> items, @NonNull String nameSuffix,
                                       boolean trackIAP) {
        if (items != null) {
            for (PaymentItem item : items) {
                // Each item has its own try, so a failing item is reported and the remaining items
                // are still tracked.
                try {
                    String contentId = AnalyticsHelper.getContentId(item);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("itemid", contentId);
                    params.put("quantity", String.valueOf(item.getMainQuantity()));

                    trackEventWithParams("screen.buy_credits.item" + nameSuffix, params);

                    StoreItemEntry storeItem = item.getMainItem();
                    String type = storeItem.getType();
                    trackEventWithParams("screen.buy_credits." + type + nameSuffix, params);

                    if (trackIAP && !"nymcard".equals(type)) {
                        Money money = storeItem.getPrice();
                        if (money != null) {
                            // Rounds to two decimals. For example, 9.996 becomes round(999.6) =
                            // 1000, and dividing by 100.0 gives 10.0.
                            double price = Math.round(money.getValue() * 100)/100.0;
                            String currency = AnalyticsHelper.getCurrencyCode(money);
                            Logger.logMessage(TAG, "iap(" + item.getMainQuantity() + ", " + contentId + ", " + price + ", " +  currency + ")");
                        } else {
                            Logger.reportError(TAG, "Failed to log IAP event, price is null");
                        }
                    }
                } catch (Exception e) {
                    Logger.reportErrorWithException(TAG, "Fail in trackPurchaseComplete", e);
                }
            }
        }
    }

    /**
     * Hook for subclasses. It receives the merged attribute map from initialize and the single
     * email attribute from identify.
     */
    protected void onAttributesReady(Map<String,String> attributes) {
        // do nothing
    }

    @Override
    public void trackEvent(@NonNull String... path) {
        try {
            // Path segments are joined with dots, so ("screen", "buy_credits", "pay_with_card")
            // logs mimevan.screen.buy_credits.pay_with_card.
            Logger.logMessage(TAG, "trackEvent(mimevan." + TextUtils.join(".", path) + ")");
        } catch(Exception exception) {
            Logger.reportErrorWithException(TAG, "Fail in trackEvent(mimevan." + TextUtils.join(".", path) + ")",
                    exception);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // do nothing
    }

    @Override
    public void trackPayWith(String paymentMethod) {
        // For example, paymentMethod "card" yields the path screen, buy_credits, pay_with_card.
        trackEvent("screen", "buy_credits", "pay_with_" + paymentMethod);
    }

    @Override
    public void trackPurchased(List<PaymentItem> items) {
        // Only purchases log the IAP price line; the pending and declined methods pass false.
        trackPurchaseEvents(items, "_purchased", true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // do nothing
    }

    @Override
    public void trackPurchasePending(List<PaymentItem> items) {
        trackPurchaseEvents(items, "_purchase_pending", false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // do nothing
    }

    @Override
    public void trackPurchaseDeclined(List<PaymentItem> items) {
        trackPurchaseEvents(items, "_purchase_declined", false);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityLowMemory(Activity activity) {
        // do nothing
    }
}

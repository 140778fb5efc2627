/*
 * Runs credit purchases in a web page and reads the outcome from the URLs the page navigates to.
 * loadHomeUrl shows progress, requests an auth token and loads the buy-credits URL whether or not
 * a token arrives. PaymentWebViewClient records add-to-cart events on the buy-credits host. On
 * "localhost" it reads the payment status, records the purchase, shows a toast and finishes the
 * activity. Back navigation is guarded by isAvailable, whose dialog sends the close action that
 * closeReceiver picks up while the fragment is resumed.
 */
package com.mimevan.android.common.fragments.payment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.BuyCreditsUrls;
import com.mimevan.android.common.fragments.WebFragment;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.model.ResultCallback;
import com.mimevan.android.common.analytics.facebook.FacebookEventTracker;
import com.mimevan.android.common.analytics.swrve.SwrveManager;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.R;
import com.mimevan.api.Currency;
import com.mimevan.api.ICurrencies;
import com.mimevan.api.IFeatures;
import com.mimevan.api.ILoginHelper;
import com.mimevan.api.Money;
import com.mimevan.api.StoreItemEntry;
import com.mimevan.api.exception.MimevanApiRuntimeException;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.Currencies;
import com.mimevan.api.phone.Phone;

import java.util.Collections;
import java.util.List;

public class ExternalPaymentFragment extends WebFragment implements Availability {
    private static final String TAG4 = ExternalPaymentFragment.class.getName();
    /**
     * Once set it is never cleared, so every later isAvailable call lets the exit through without
     * the dialog.
     */
    private boolean dialogClosed = false;

    final BaseBroadcastReceiver closeReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.mimevan.common.action.CLOSE_DIALOG")) {
                // Set before onBackPressed so the next isAvailable check returns true and does not
                // open the dialog again.
                dialogClosed = true;
                getActivity().onBackPressed();
            }
        }
    };

    private List<PaymentItem> createStoreItems(String currency, String contentType, String value, String items, String itemId) {
        // Defaults: an empty or unparsable item id gives 0 (only the unparsable case is logged),
        // an unparsable price gives 0, and a missing or non-numeric quantity gives 1. For example
        // value "4.99", items "x" and an unknown currency give one item of quantity 1 priced 4.99
        // in USD.
        int itemIdInt = 0;
        if (!TextUtils.isEmpty(itemId)) {
            try {
                itemIdInt = Integer.parseInt(itemId);
            } catch (NumberFormatException e) {
                Log.e(TAG4, "failed to parse store item ID = " + itemId);
            }
        }
        float priceFloat = 0;
        try {
            // Float.parseFloat throws NullPointerException on null, which this catch does not
            // handle; both callers check value for null first.
            priceFloat = Float.parseFloat(value);
        } catch (NumberFormatException e) {
        }
        int quantity = 1;
        try {
            quantity = Integer.parseInt(items);
        } catch (NumberFormatException e) {
        }
        ICurrencies currencies = Currencies.getInterface(Phone.instance());
        Currency mimevanCurrency = currencies.find(currency);
        if (mimevanCurrency == null) {
            mimevanCurrency = currencies.find("USD");
        }
        Money money = new Money(priceFloat, mimevanCurrency);
        // The same Money is passed for both price arguments.
        StoreItemEntry storeItemEntry = new StoreItemEntry(itemIdInt,
                contentType, money, money);
        return Collections.singletonList(new PaymentItem(quantity, storeItemEntry));


    }

    public void requestAuthToken(final ResultCallback<String> callback)  {
        final ILoginHelper loginHelper = BaseApplication.getInstance().getLoginHelper();

        // The listener is installed before createAuthToken so the result cannot be missed; on
        // success the token is read back from the helper.
        loginHelper.setCreateAuthTokenListener(new AsyncCallback() {
            @Override
            public void onSucceeded() {
                String token = loginHelper.getAuthToken();
                callback.onSuccess(token);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        });

        loginHelper.createAuthToken();
    }

    protected class PaymentWebViewClient extends ErrorWebViewClient {

        protected PaymentWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Empty URLs and URLs with no host go straight to the default handling.
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                FragmentActivity activity = getActivity();
                BaseApplication application = BaseApplication.getInstance();
                if (host != null) {
                    // Matching navigations are only tracked and then fall through to the default
                    // handling.
                    if (BuyCreditsUrls.getBuyCreditsHost(BaseApplication.getInstance().getFeatures()).equals(host)) {
                        String id = uri.getQueryParameter("id");
                        String contentType = uri.getQueryParameter("content-type");
                        String value = uri.getQueryParameter("value");
                        String items = uri.getQueryParameter("items"); // quantity
                        String currency = uri.getQueryParameter("currency");
                        String itemId = uri.getQueryParameter("item-id"); // item id

                        // Items and item-id may be missing here, because createStoreItems supplies
                        // defaults for them.
                        if (id != null && contentType != null && value != null
                                && currency != null ) {
                            // add to cart
                            FacebookEventTracker.getInstance().trackAddedToCart(
                                createStoreItems(currency, contentType, value, items, itemId),
                                    id);
                        }
                    } else if ("localhost".equals(host)) {
                        // payment result redirect: report it, notify the user and close
                        String id = uri.getQueryParameter("id");
                        String contentType = uri.getQueryParameter("content-type");
                        String value = uri.getQueryParameter("value");
                        String currency = uri.getQueryParameter("currency");
                        String items = uri.getQueryParameter("items"); //quantity
                        String status = uri.getQueryParameter("status");
                        String itemId = uri.getQueryParameter("item-id"); // item id

                        // AUTHORIZED, AUTHORISED, PENDING, CHALLENGED and CAPTURED count as
                        // accepted; a missing status or any other value shows the declined toast
                        // with no tracking.
                        if (status == null || (!"AUTHORIZED".equals(status)
                                && !"AUTHORISED".equals(status) && !"PENDING".equals(status)
                                    && !"CHALLENGED".equals(status) && !"CAPTURED".equals(status))) {
                            Toast.makeText(application, R.string.pm_payment_result_declined, Toast.LENGTH_LONG).show();
                        } else {
                            // Unlike the add-to-cart path, items is required here; if any
                            // parameter is missing nothing is tracked and a general error toast is
                            // shown.
                            if (id != null && contentType != null && value != null
                                    && currency != null && items != null) {
                                List<PaymentItem> paymentItems = createStoreItems(
                                        currency, contentType, value, items, itemId);
                                // purchase
                                FacebookEventTracker.getInstance().trackCompletedPurchase(
                                    paymentItems, id);
                                SwrveManager.getTracker().trackPurchased(paymentItems);
                                // PENDING or CHALLENGED give the pending toast, and the other
                                // accepted statuses give the success toast. For example
                                // status=CHALLENGED with all parameters is tracked as a purchase
                                // but reported as pending.
                                if (!"AUTHORIZED".equals(status) && !"AUTHORISED".equals(status)
                                        && !"CAPTURED".equals(status)) {
                                    Toast.makeText(application, R.string.pm_payment_result_pending,
                                        Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(application, R.string.pm_payment_result_succeded,
                                        Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(application, R.string.pm_browser_common_error,
                                    Toast.LENGTH_LONG).show();
                            }
                        }
                        Log.d(TAG4, "Localhost url. Closing. " + url);
                        if (activity != null) {
                            // Every localhost navigation ends the activity, whatever the status.
                            activity.finish();
                        }
                        // Returning true keeps the WebView from loading the localhost address.
                        return true;
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * Does nothing here; it is called after each home page load with the action name.
     */
    public void trackAction(String action) {
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new PaymentWebViewClient();
    }

    @Override
    protected void onPageLoaded() {
        super.onPageLoaded();
        // Closes the progress shown in loadHomeUrl once the page has loaded.
        hideProgress();
    }

    @Override
    protected void loadHomeUrl() {
        final String locale = BaseApplication.getLocaleHelper().getLanguage();
        final IFeatures features = BaseApplication.getInstance().getFeatures();
        showProgress();

        try {
            // Both outcomes load the page; when token creation fails the URL is built with a null
            // token.
            requestAuthToken(new ResultCallback<String>() {

                @Override
                public void onSuccess(String token) {
                    String url = BuyCreditsUrls.buildBuyCreditsUrl(features, locale, token);
                    loadUrl(url);
                    trackAction("ExternalBuyCredits");
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    String url = BuyCreditsUrls.buildBuyCreditsUrl(features, locale, null);
                    loadUrl(url);
                    trackAction("ExternalBuyCredits");
                }
            });

        } catch (MimevanApiRuntimeException e) {
            // Only a synchronous throw while the token request starts lands here; the screen then
            // shows the message and goes back.
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            Log.e(TAG4, "cant get auth token", e);
            getActivity().onBackPressed();
        }
    }

    @Override
    public boolean isAvailable() {
        if (dialogClosed) {
            return true;
        } else {
            // The first exit attempt opens a confirmation dialog and blocks the exit. Its positive
            // action carries the same action string that closeReceiver listens for.
            MaterialDialogWrapper.create(getActivity())
                    .setTitleRes(R.string.pm_cancel_current_purchase_title)
                    .setContentRes(R.string.pm_cancel_current_purchase)
                    .setPositiveText(R.string.pm_yes, "com.mimevan.common.action.CLOSE_DIALOG")
                    .setNegativeText(R.string.pm_no, "no_needed_to_identify")
                    .build().show();
            return false;
        }
    }

    @Override
    protected @NonNull String getScreenName(){
        return "screen.other_payments";
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is registered only between onResume and onPause, so a close action sent
        // while paused does not reach it.
        closeReceiver.unregister(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        closeReceiver.register(getActivity(), "com.mimevan.common.action.CLOSE_DIALOG");
        setActionBarTitle(this, R.string.pm_buy_credit);
    }

    @Override
    public void showProgress() {
        // Every progress display here uses the transparent background colour, including the call
        // from the base payment flow.
        showProgressWithBackground(ResourcesCompat.getColor(getResources(),
                R.color.pm_progress_bg_color_0_transparent, getContext().getTheme()));
    }

}

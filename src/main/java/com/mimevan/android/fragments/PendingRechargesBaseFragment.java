/*
 * Loads the user's free store items and shows them in a banner. One item shows its amount,
 * currency and localized country. Several items show a count and the earliest expiry.
 * loadStoreData fetches through ItemRepository only when the user is logged in and dataLoaded is
 * false; its callbacks show or hide the fragment's root view and call showItems. setupViews,
 * reached from onDeactivated or from a subclass, sets the message font and starts the load, while
 * requestRefresh clears dataLoaded to force another fetch. The protected view fields are used
 * without null checks, so a subclass must assign them before setupViews or showItems runs.
 */
package com.mimevan.android.fragments;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.AppUtils;
import com.mimevan.android.MimevanApp_;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.broadcast.ItemRepository;
import com.mimevan.android.common.model.ResultCallback;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.android.views.ExpirationLabelView;
import com.mimevan.android.views.ToUpCounterView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PendingRechargesBaseFragment extends LifecycleFragment {
    private static final String TAG = PendingRechargesBaseFragment.class.getName();
    protected ExpirationLabelView expirationLabel;
    protected ToUpCounterView toUpCounter;
    protected TextView titleView;
    protected TextView messageView;
    protected ViewGroup bannerView;

    /**
     * Taken from the application's app API on the first logged-in load and reused after that; a
     * value set beforehand by a subclass is kept because loadStoreData only fills it when null.
     */
    protected ItemRepository storeDataSource;

    /**
     * Becomes true only when a load finishes, either with an error or with a success that reached
     * a view; it is not set while a request is in flight, and requestRefresh resets it to false.
     */
    private boolean dataLoaded;

    /**
     * Activation does nothing here; loading is started from onDeactivated through setupViews or
     * directly by a subclass.
     */
    @Override
    protected void onActivated() {
    }

    /**
     * Only ACTION_UP opens Mimevan Plus, so one tap launches it once rather than on every down or
     * move event.
     */
    protected void onBannerTouched(View banner, MotionEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction()) {
            showMimevanPlus();
        }
    }

    /**
     * Turns a country code into its display name in the app's current language, using the country
     * table held by RatesManager.
     */
    private String localizeCountry(String code) {
        return RatesManager.getCountries().countryName(code, BaseApplication.getLocaleHelper().getLanguage());
    }

    /**
     * Returns true when every non-null item has the same pack-country list as the first item whose
     * list is non-null. Null items and leading null lists are skipped, but a null list after a
     * list was found compares unequal, e.g. [US] then null gives false; an empty input gives true.
     */
    private boolean haveSameCountries(List<StoreItem> items) {
        List<String> countries = null;
        for (StoreItem item : items) {
            if (null == item) continue;
            List<String> itemCountries = item.getPackCountries();
            if (countries == null) countries = itemCountries;
            if ((countries != null) && !(countries.equals(itemCountries))) return false;
        }
        return true;
    }

    /**
     * Fills messageView, toUpCounter and expirationLabel, or hides the fragment for a null or
     * empty list. With several items it sorts the caller's own list in place by expiry date.
     */
    protected void showItems(List<StoreItem> items) {
        Log.i(TAG, "received items "+items);
        if (items != null) {
            int length = items.size();
            if (!items.isEmpty()) {
                StoreItem freeRecharge = items.get(0);
                // A single item shows its own details, and the counter is hidden because there is
                // nothing to count.
                if (length == 1) {
                    toUpCounter.setVisibility(View.GONE);
                    List<String> countries = freeRecharge.getPackCountries();
                    // When the item has no pack country, nothing is written and messageView keeps
                    // whatever text it had before.
                    if (countries != null && !countries.isEmpty()) {
                        String country = localizeCountry(countries.get(0));
                        // The first line reads amount, upper-case currency code, the title string,
                        // then the localized name of the first pack country; the amount text comes
                        // from PriceFormatter.
                        String toUps = PriceFormatter.getPriceValue(freeRecharge.getCreditsAmount());
                        String currency = freeRecharge.getCreditsAmount().getCurrency().getCode().toUpperCase();
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                                TextUtils.concat(toUps," ",  currency, " ", getString(R.string.pending_top_title), " ", country));

                        stringBuilder.append("\n").append(getString(R.string.pending_expiration_on)).append(" ");
                        // The bold span starts after the separator space, so only the Mimevan Plus
                        // label is bold.
                        int readyIndex = stringBuilder.length();
                        stringBuilder.append(getString(R.string.mimevan_plus).toLowerCase());
                        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), readyIndex, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Read before the branch but used only for an item that is not new.
                        long timeLeft = freeRecharge.getExpiresTime();
                        // An item that is not new gets its time left inline at 80% size and the
                        // separate date label is hidden. A new item shows its full expiry date in
                        // expirationLabel instead.
                        if (!freeRecharge.isNew()) {
                            readyIndex = stringBuilder.length();
                            // The time left is passed as decimal text to the use-before format
                            // resource, and the relative-size span covers the leading space and
                            // that text.
                            stringBuilder.append(" ").append(String.format(getString(R.string.pending_expiration_use_before), Long.toString(timeLeft)));
                            stringBuilder.setSpan(new RelativeSizeSpan(0.8f), readyIndex, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            this.expirationLabel.setVisibility(View.GONE);
                        } else {
                            this.expirationLabel.setVisibility(View.VISIBLE);
                            this.expirationLabel.setDate(freeRecharge.getExpires());
                        }
                        messageView.setText(stringBuilder);
                    }
                } else {
                    // Earliest expiring item first
                    Collections.sort(items, new Comparator<StoreItem>() {
                        @Override
                        public int compare(StoreItem left, StoreItem right) {
                            //noinspection ConstantConditions
                            return left.getExpires().compareTo(right.getExpires());
                        }
                    });

                    // After the sort, index 0 is the earliest-expiring item, and it drives the
                    // expiry text and label for the whole group.
                    freeRecharge = items.get(0);
                    // The headline only states the count, e.g. three items format the
                    // multiple-packages string with "3".
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(String.format(getString(R.string.pending_multiply_packages_same_country), Integer.toString(length)));
                    stringBuilder.append("\n").append(getString(R.string.pending_expiration_on)).append(" ");
                    int readyIndex = stringBuilder.length();
                    stringBuilder.append(getString(R.string.mimevan_plus).toLowerCase());
                    stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), readyIndex, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Same new versus not-new split as the single-item case, applied to the
                    // earliest item.
                    if (freeRecharge.isNew()) {
                        this.expirationLabel.setVisibility(View.VISIBLE);
                        this.expirationLabel.setDate(freeRecharge.getExpires());
                    } else {
                        readyIndex = stringBuilder.length();
                        long timeLeft = freeRecharge.getExpiresTime();
                        stringBuilder.append(" ").append(String.format(getString(R.string.pending_expiration_use_before), Long.toString(timeLeft)));
                        stringBuilder.setSpan(new RelativeSizeSpan(0.8f), readyIndex, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        this.expirationLabel.setVisibility(View.GONE);
                    }

                    messageView.setText(stringBuilder);


                    // Shows the item count as text and makes the counter visible again, because
                    // the single-item branch may have hidden it on an earlier call.
                    toUpCounter.setText("" + length);
                    toUpCounter.setVisibility(View.VISIBLE);

                    haveSameCountries(items);

                    messageView.setText(stringBuilder);
                }
            } else hideMe();
        } else hideMe();
    }

    @Override
    protected void onDeactivated() {
        // Every deactivation reapplies the font and calls the load again, which does nothing once
        // dataLoaded is true.
        setupViews();
    }

    protected void setupViews() {
        // Loads the font from the app assets by path on every setupViews call.
        messageView.setTypeface(AppUtils.loadTypeface("fonts/Roboto-Medium.ttf"));
        loadStoreData();
    }

    private void loadStoreData() {
        if (!dataLoaded) {
            MimevanApplication mimevanApplication = MimevanApp_.getInstance();
            // When the user is logged out, no request is made and dataLoaded stays false, so a
            // later call can load after login.
            if (mimevanApplication.isLoggedIn()) {
                if (null == storeDataSource) storeDataSource = mimevanApplication.getAppApi();
                // Kept so the callbacks can check the fragment's activity and view, which may be
                // gone when the result arrives.
                final PendingRechargesBaseFragment fragment = this;
                storeDataSource.loadFreeItems(new ResultCallback<List<StoreItem>>() {
                    @Override
                    public void onError(int code, String message) {
                        Log.w(TAG, "Failed load store data " + message);
                        // Marked loaded so that repeated setupViews calls do not re-send a failing
                        // request; requestRefresh is what starts another attempt.
                        dataLoaded = true;
                        if (fragment.getActivity() != null) {
                        }
                        final View fragmentView = fragment.getView();
                        // On failure the banner is hidden if the view still exists.
                        if (null != fragmentView) fragmentView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(List<StoreItem> result) {
                        final View fragmentView = fragment.getView();
                        // Without a view there is nothing to show; a later setupViews loads again.
                        if (null == fragmentView) return;
                        // Made visible before showItems runs, which may hide it again for an empty
                        // result.
                        fragmentView.setVisibility(View.VISIBLE);
                        showItems(result);
                        // Set only after rendering, so a success that found no view does not count
                        // as loaded.
                        dataLoaded = true;
                    }
                });
            }
        }
    }

    public void requestRefresh() {
        // Clearing the flag makes loadStoreData fetch again even after an earlier success or
        // error.
        dataLoaded = false;
        loadStoreData();
    }

    protected void showMimevanPlus() {
        AppUtils.launchMimevanPlusWithCredentials(this.getContext(), true, true);
    }

    protected void hideMe() {
        // Hides the fragment's root view; it expects the view to exist when called.
        getView().setVisibility(View.GONE);
    }
}

/*
 * A drawer row that shows the user's selected subscription. It displays remaining minutes and a
 * country name, an expiry date for an active subscription or a small use-before note otherwise,
 * and a deal icon before the text. init must run first, because it creates the DisplaySettings
 * from which updateSubscription reads the selected index. Neither method does anything in the
 * layout editor. updateSubscription returns true only after it has filled the views, and false
 * when there is no session, no subscription list or an out-of-range index.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevan.android.MimevanApp_;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.call.DisplaySettings;
import com.mimevan.android.call.ParcelableSubscription;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.views.text.DealIconLoader;
import com.mimevan.android.common.views.text.ViewUtils;

import java.util.List;

public class SubscriptionView2 extends FrameLayout {

    private final static String TAG = SubscriptionView2.class.getName();

    protected TextView summaryView;                    // deal summary text
    protected ExpirationLabelView expirationView;      // expiration label

    /**
     * Supplies the index of the subscription to show; only init assigns it.
     */
    private DisplaySettings subscriptionSelection;

    public SubscriptionView2(Context context) {
        super(context);
    }

    public SubscriptionView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscriptionView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SubscriptionView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void init() {
        if (isInEditMode()) return;

        subscriptionSelection = new DisplaySettings(MimevanApp_.getAppContext());
        updateSubscription();
    }

    public boolean updateSubscription() {
        // Every early return leaves summaryView and expirationView as they were.
        if (isInEditMode()) return false;
        if (MimevanApp_.getInstance().getUserSession() == null) {
            Log.w(TAG, "User == null");
            return false;
        }
        int index = subscriptionSelection.getDisplaySubscriptionIndex();
        final List<ParcelableSubscription> subscriptions = MimevanApplication.getApp().getUserSession().getCreditsManager().getSubscriptions();
        if (subscriptions == null) {
            return false;
        }
        // With three subscriptions, index 3 returns false without logging. Index -1 logs
        // "Subscription not selected" and returns false.
        if (index >= subscriptions.size()) {
            return false;
        }
        if (index < 0) {
            Log.w(TAG, "Subscription not selected");
            return false;
        }
        // Works on a new ParcelableSubscription built from the list entry.
        final ParcelableSubscription subscription = new ParcelableSubscription(subscriptions.get(index));
        final int remaining = subscription.getRemainingMinutes();
        final List<String> countries = subscription.getCountries();
        String countryName = ParcelableSubscription.getDisplayName(subscription);

        long usebefore = subscription.getUseBefore();
        // The string resource is filled with the formatted minutes and country name and then
        // parsed as HTML.
        Spanned text = Html.fromHtml(getContext().getString(R.string.drawer_subscription_text, StoreItem.formatMinutes(remaining), countryName));

        // An active subscription shows its expiry through expirationView. Otherwise that label is
        // hidden, and a smaller line built from the raw getUseBefore value follows the summary
        // after a space.
        if (subscription.isActive()) {
            summaryView.setText(text);
            expirationView.setDate(subscription.getExpires());
            expirationView.setVisibility(VISIBLE);
        } else {
            expirationView.setVisibility(GONE);
            Spanned smallText = Html.fromHtml("<small>" + getContext().getString(R.string.pending_expiration_use_before, Long.toString(usebefore)) + "</small>");
            summaryView.setText(TextUtils.concat(text, " ", smallText));
        }

        // The leading icon is chosen from the subscription's countries and loaded at the
        // pm_deal_18dp size.
        ViewUtils.setLeadingDrawable(summaryView, DealIconLoader.loadDealIconRes(getContext(), countries, R.dimen.pm_deal_18dp), false);
        return true;
    }
}

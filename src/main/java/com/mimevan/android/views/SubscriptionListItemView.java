/*
 * List row for a subscription, showing its name, expiry date, remaining minutes and a flag for its
 * countries, all filled by ItemCallback.bind. Rows are created through the static inflate method,
 * and the view fields must be set before bind runs.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.call.ParcelableSubscription;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.views.text.DealIconLoader;
import com.mimevan.android.model.ModelItem;

public class SubscriptionListItemView extends RelativeLayout implements ItemCallback {

    protected TextView detailView;
    protected TextView titleView;
    protected ImageView flagView;
    protected ExpirationLabelView expirationView;

    public SubscriptionListItemView(Context context) {
        super(context);
    }

    public SubscriptionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscriptionListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SubscriptionListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The layout root must be this class for the cast to succeed. Passing false leaves adding the
     * row to the caller, while the parent's layout parameters are still applied.
     */
    public static SubscriptionListItemView inflate(Context context, ViewGroup parent) {
        return (SubscriptionListItemView) LayoutInflater.from(context)
                .inflate(R.layout.view_t_subscription_list_item, parent, false);
    }

    @Override
    public void bind(CheckoutModel model) {
        // The model must be a ModelItem that wraps a ParcelableSubscription, otherwise the cast
        // fails.
        ParcelableSubscription item = ((ModelItem) model).getModel();
        titleView.setText(ParcelableSubscription.getDisplayName(item));
        expirationView.setDate(item.getExpires());

        CharSequence minutes = StoreItem.formatMinutes(item.getRemainingMinutes());
        // The formatted minutes go into a string resource that is then parsed as HTML, so markup
        // in the resource is rendered instead of shown as text.
        String detailed = getResources().getString(R.string.time_minutes_only_formatted, minutes);
        detailView.setText(Html.fromHtml(detailed));

        // The flag is built from the subscription's countries at the size given by the
        // pm_deal_18dp dimension.
        flagView.setImageDrawable(DealIconLoader.loadDealIconRes(getContext(),
                item.getCountries(), R.dimen.pm_deal_18dp));
    }
}

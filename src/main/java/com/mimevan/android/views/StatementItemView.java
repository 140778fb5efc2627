/*
 * Renders one account-statement entry as a detail card, choosing layout and content by the entry's
 * type: call, SMS, credit transfer or purchase. bindItem dispatches to one private binder per
 * type; each first calls inflateLayouts with a content layout and, for credit and purchase, a
 * footer layout, then writes title, icon and detail rows. Any other entry type leaves the view
 * unchanged. Call and SMS costs use three fraction digits, while credit and purchase amounts use
 * the default layout.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mimevan.android.AppUtils;
import com.mimevan.android.R;
import com.mimevan.android.call.ParcelableSubscription;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.broadcast.LocaleUtils;
import com.mimevan.android.common.model.LayoutConfig;
import com.mimevan.android.common.model.PaymentStatusStyle;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.views.text.DealIconLoader;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.DetailTextView;
import com.mimevan.api.InterpretedPhoneNumber;
import com.mimevan.api.Payment2;
import com.mimevan.api.Payment2Item;
import com.mimevan.api.StatementEntry;
import com.mimevan.api.StoreItemEntry;
import com.mimevan.api.Subscription;
import com.mimevan.android.views.contacts.RecentItemView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class StatementItemView extends com.mimevan.android.common.views.StatementItemView {
    /**
     * The class object itself, passed to Logger.reportError, rather than a string.
     */
    private static final Class<?> LOG_TAG = StatementItemView.class;

    protected TextView titleText;
    protected DetailTextView dateDetail;
    protected DetailTextView durationDetail;
    protected DetailTextView priceDetail;
    protected DetailTextView rateDetail;
    protected DetailTextView costDetail;
    protected DetailTextView creditDetail;

    public StatementItemView(Context context) {
        super(context);
    }

    /**
     * Call card with no footer (0 as footer layout) and the extra area hidden. Package calls show
     * the package rate and a package description as cost; other calls show the parsed number's
     * per-minute rate and the call cost.
     */
    private void bindCall(@NonNull StatementEntry.Call call, Date when) {
        inflateLayouts(R.layout.include_activity_call_content, 0);
        extraContainer.setVisibility(GONE);
        iconView.setImageDrawable(ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_call_24dp, R.color.jade));
        String title = getResources().getString(R.string.activity_detail_call_title, RecentItemView.formatDestinations(Collections.singletonList(call.getDestination()), null, null));
        titleView.setText(title);
        durationDetail.setColoredDetail(StatementItemView2.formatDuration(call.getDuration()).toString(), R.color.jade);
        dateDetail.setColoredDetail(new SimpleDateFormat(getContext().getString(R.string.date_format), LocaleUtils.getEnglishLocale()).format(when), R.color.jade);
        if (!TextUtils.isEmpty(call.getPackageName())) {
            // The first package country sets the price region, falling back to "gb" when the list
            // is null or empty, e.g. ["us", "ca"] gives "us".
            String countryIso = call.getPackageCountries() != null && call.getPackageCountries().size() > 0 ? call.getPackageCountries().get(0) : "gb";

            String rateText = PriceFormatter.formatPriceWithUnitDefault(call.getPackageRate(), countryIso, R.color.coal, 1f, R.string.min).toString();
            rateDetail.setColoredDetail(rateText, R.color.jade);

            // A Subscription is built only so getDisplayName can produce the package's display
            // name.
            Subscription subscription = new Subscription();
            subscription.setName(call.getPackageName());
            subscription.setCountries(call.getPackageCountries());

            // This "cm" store item carries the package minutes, countries and display name so
            // describeSingleStoreItem can build the cost text from them.
            StoreItemEntry item = new StoreItemEntry(1, "cm", null);
            item.setPackMinutes(call.getPackageMinutes());
            item.setPackCountries(call.getPackageCountries());
            item.setName(ParcelableSubscription.getDisplayName(subscription));

            String costText = AppUtils.describeSingleStoreItem(item);
            costDetail.setStyledDetail(costText, 1, R.color.jade);
        } else {
            InterpretedPhoneNumber number = AppUtils.parsePhoneNumber(call.getDestination().getPhone());
            // When the number cannot be parsed or has no rate, the rate and cost rows keep
            // whatever the layout holds.
            if (number != null && number.getCallRate() != null) {
                String rateText = PriceFormatter.formatPriceWithUnitDefault(number.getCallRate(), "gb", R.color.coal, 1f, R.string.min).toString();
                rateDetail.setColoredDetail(rateText, R.color.jade);
                costDetail.setStyledDetail(
                        PriceFormatter.formatPrice(call.getCost(), LayoutConfig.builder().defaults().withFractionDigits(3).build()).toString(),
                        1, R.color.jade);
            }
        }
    }

    /**
     * Credit-transfer card with a footer; the detail area is hidden and the status is set to
     * successful, with an empty string as its second argument.
     */
    private void bindCredit(@NonNull StatementEntry.Credit credit, @NonNull Date when) {
        inflateLayouts(R.layout.include_activity_credit_content, R.layout.include_activity_credit_footer);
        detailView.setVisibility(View.GONE);

        CharSequence textDescription;
        CharSequence title;

        // A case-insensitive match of the stored username with the receiver means credit was
        // received, so the text names the sender; otherwise it names the receiver and the title
        // uses the transfer status text for the operation.
        if (UserPrefs.getInstance().getUsername().equalsIgnoreCase(credit.getReceiver())) {
            textDescription = android.text.TextUtils.concat(getResources().getString(R.string.from), ": ", credit.getSender());
            title = android.text.TextUtils.concat(getResources().getString(R.string.received), " ",
                    getResources().getString(R.string.credit).toLowerCase());
        } else {
            textDescription = android.text.TextUtils.concat(getResources().getString(R.string.to), ": ", credit.getReceiver());
            title = android.text.TextUtils.concat(AppUtils.getTransferStatusText(credit.getOperation()), " ",
                    getResources().getString(R.string.credit).toLowerCase());
        }
        bindStatus(PaymentStatusStyle.SUCCESSFUL, "", when);
        titleView.setText(title);
        titleText.setText(textDescription);
        creditDetail.setDetail(PriceFormatter.formatPrice(credit.getCredits(), LayoutConfig.builder().defaults().build()).toString());
    }

    /**
     * Only the payment's first item is read, so a payment with no items makes get(0) throw. The
     * price row is coloured by the payment status.
     */
    private void bindPurchase(@NonNull StatementEntry.Purchase2 item) {
        inflateLayouts(R.layout.include_activity_purchase_content, R.layout.include_activity_purchase_footer);

        CharSequence title = getResources().getString(R.string.purchased) + " ";

        Payment2 payment = item.getPayment2();
        Payment2Item firstItem = payment.getItems().get(0);
        PaymentStatusStyle status = PaymentStatusStyle.fromStatus(payment.getStatus());

        StoreItem storeItem = new StoreItem(firstItem.getMainItem());
        String type = storeItem.getType();
        // Credit purchases show the total price, replaced by the promotion text when one exists;
        // pack types "cp" and "cm" hide the credit row and load a deal icon for the pack
        // countries; other types are reported and keep the bare purchased title.
        switch (type) {
            case "credits":
                title = android.text.TextUtils.concat(title, getResources().getString(R.string.credit).toLowerCase());
                creditDetail.setDetail(PriceFormatter.formatPrice(storeItem.getTotalPrice(), LayoutConfig.builder().defaults().build()));

                String promotionText = AppUtils.getPromotionText(storeItem.getItem());

                if (promotionText != null) {
                    creditDetail.setDetail(promotionText);
                }
                iconView.setImageDrawable(ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_buy_credit_24dp, R.color.jade));
                break;

            case "cp":
            case "cm":
                int mainQuantity = firstItem.getMainQuantity();
                // A quantity above 1 is put before the description, e.g. 3 gives purchased + " 3 "
                // + description, while 1 gives purchased + " " + description.
                title = android.text.TextUtils.concat(mainQuantity > 1 ? android.text.TextUtils.concat(title, String.valueOf(mainQuantity), " ") : title,
                        CommonUtils.describeSingleStoreItem(storeItem.getItem()));
                creditDetail.setVisibility(View.GONE);
                iconView.setImageDrawable(DealIconLoader.loadDealIconRes(getContext(), storeItem.getPackCountries(), R.dimen.deal_icon_size_activity_details));
                break;

            default:
                Logger.reportError(LOG_TAG, "Unsupported store item type = " + type);
                break;
        }
        titleView.setText(title);
        priceDetail.setStyledDetail(PriceFormatter.formatPrice(storeItem.getPriceAmount(), LayoutConfig.builder().defaults().build()).toString(), 1,
                status.getColorRes());
        setDetailStatusAndReference(payment);
    }

    /**
     * SMS card: no duration or rate rows, an aquamarine icon, and a title listing every
     * destination.
     */
    private void bindSms(@NonNull StatementEntry.Sms sms, Date when) {
        inflateLayouts(R.layout.include_activity_sms_content, 0);
        extraContainer.setVisibility(GONE);
        iconView.setImageDrawable(ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_message_24dp, R.color.aquamarine));
        String title = getResources().getString(R.string.activity_detail_sms_title, RecentItemView.formatDestinations(sms.getDestinations(), null, null));
        titleView.setText(title);
        dateDetail.setColoredDetail(new SimpleDateFormat(getContext().getString(R.string.date_format), LocaleUtils.getEnglishLocale()).format(when), R.color.jade);
        costDetail.setStyledDetail(
                PriceFormatter.formatPrice(sms.getCost(), LayoutConfig.builder().defaults().withFractionDigits(3).build()).toString(),
                1, R.color.jade);
    }

    /**
     * Purchases get no when argument; their card is filled from the payment alone.
     */
    @Override
    public void bindItem(@NonNull StatementEntry.StatementItem item) {

        switch (item.getItemType()) {
            case kItemtypeCall:
                bindCall(item.asCall(), item.getWhen());
                break;

            case kItemtypeSms:
                bindSms(item.asSms(), item.getWhen());
                break;

            case kItemtypeCredit:
                bindCredit(item.asCredit(), item.getWhen());
                break;

            case kItemtypePurchase2:
                bindPurchase(item.asPurchase2());
                break;

            default:
                break;
        }
    }
}

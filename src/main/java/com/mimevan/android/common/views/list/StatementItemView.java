/*
 * Renders one account statement entry as a header line, an optional detail line and a dated status
 * line. bind unwraps the list item, and bindStatement dispatches on the entry type. Credit
 * transfers, item transfers and purchases each build their own header and detail text and pass it
 * to setTexts; purchases also return a PaymentStatusStyle. After a supported entry,
 * setDateAndStatus writes the date, prefixed by a colored status word and icon. The three text
 * views must be assigned before bind runs.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.model.LayoutConfig;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.model.PaymentStatusStyle;
import com.mimevan.android.common.model.PaymentTotals;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.activitylist.ActivityRepository;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;
import com.mimevan.api.Money;
import com.mimevan.api.Payment2;
import com.mimevan.api.Payment2Item;
import com.mimevan.api.StatementEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StatementItemView extends FrameLayout implements ItemCallback<ListItem<StatementEntry.StatementItem>> {

    private static final Class<?> LOG_TAG = StatementItemView.class;

    protected TextView headerView;
    protected TextView detailView;
    protected TextView dateView;


    public StatementItemView(Context context) {
        super(context);
    }

    /**
     * Builds the text for a purchase of several payment items from PaymentTotals.summarize. If
     * summarize reports quantity 3, the header is the purchased string, "3" and the plural of
     * number_of_deals chosen for 3. The detail is the cost with the summarized price. The detail
     * is tinted with the status color when the payment has a status; otherwise an error is
     * reported and the text stays plain. Returns the status, which may be null.
     */
    private PaymentStatusStyle bindPurchase(StatementEntry.Purchase2 purchase) {
        PaymentTotals.Summary summary;

        Payment2 payment2 = purchase.getPayment2();
        List<Payment2Item> items = payment2.getItems();
        summary = PaymentTotals.summarize(items);
        int totalQuantity = summary.quantity;
        final Payment2.Status paymentStatus = payment2.getStatus();
        final PaymentStatusStyle status = paymentStatus == null ? null : PaymentStatusStyle.fromStatus(paymentStatus);

        CharSequence textHeader = TextUtils.concat(getResources().getString(R.string.purchased),
                " ", String.valueOf(totalQuantity), " ",
                getResources().getQuantityString(R.plurals.number_of_deals, totalQuantity)
        );
        CharSequence textDetail = TextUtils.concat(getResources().getString(R.string.cost),
                ": ", formatMoney(summary.priceTotal)
        );

        // tint the cost with the status color
        if (status != null) {
            Spannable spannedMessage = new SpannableString(textDetail);
            // The color span covers the whole detail, from 0 to its length, including the price
            // formatted inside it.
            spannedMessage.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(),
                            status.getColorRes(), null)), 0, spannedMessage.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
            textDetail = spannedMessage;
        } else {
            Logger.reportError(LOG_TAG, "Payment status is null");
        }
        setTexts(textHeader, textDetail);
        return status;
    }

    /**
     * The user's side of the transfer decides the wording. When the stored username matches the
     * receiver, ignoring case, the entry reads as credit received from the sender. Otherwise it
     * reads as sent to the receiver, using the operation's transfer status text.
     */
    private void bindCredit(@NonNull StatementEntry.Credit credit) {
        SpannableString creditsToSpan = formatMoney(credit.getCredits());

        CharSequence textHeader;
        CharSequence textDetail;
        if (UserPrefs.getInstance().getUsername().equalsIgnoreCase(credit.getReceiver())) {
            textHeader = TextUtils.concat(getResources().getString(R.string.from), ": ", credit.getSender());
            textDetail = TextUtils.concat(getResources().getString(R.string.received), " ", creditsToSpan,
                    " ", getResources().getString(R.string.mimevan_credit));
        } else {
            textHeader = TextUtils.concat(getResources().getString(R.string.to), ": ", credit.getReceiver());
            textDetail = TextUtils.concat(CommonUtils.getTransferStatusText(credit.getOperation()),
                    " ", creditsToSpan, " ", getResources()
                            .getString(R.string.mimevan_credit));
        }
        // The arguments go in detail-then-header order, so the amount sentence lands in headerView
        // and the from/to line in detailView.
        setTexts(textDetail, textHeader);
    }

    /**
     * Uses the same receiver test as bindCredit. Here the header is the transfer wording plus the
     * quantity and the wallet described for that quantity, for example the received string, "2"
     * and the description for 2. The detail names the sender, or the receiver as resolved by
     * ActivityRepository. Without a wallet both texts stay empty, setTexts hides the detail line,
     * and an error is reported.
     */
    private void bindItems(@NonNull StatementEntry.Items items) {
        CharSequence textHeader = "";
        CharSequence textDetail = "";
        if (items != null && items.getWallet() != null) {
            SpannableString creditsToSpan = formatMoney(items.getWallet().getCredits());
            if (UserPrefs.getInstance().getUsername().equalsIgnoreCase(items.getReceiver())) {
                textDetail = TextUtils.concat(getResources().getString(R.string.from), ": ", items.getSender());
                textHeader = TextUtils.concat(getResources().getString(R.string.received), " ",
                        String.valueOf(items.getQuantity()), " ",
                        CommonUtils.describeStoreItem(items.getWallet(),
                                items.getQuantity()));
            } else {
                textDetail = TextUtils.concat(getResources().getString(R.string.to), ": ", ActivityRepository.getReceiverName(items));
                textHeader = TextUtils.concat(CommonUtils.getTransferStatusText(items.getOperation()),
                        " ", String.valueOf(items.getQuantity()), " ",
                        CommonUtils.describeStoreItem(items.getWallet(),
                                items.getQuantity()));
            }
        } else {
            Logger.reportError(LOG_TAG, "itemsItem is null");
        }
        setTexts(textHeader, textDetail);
    }

    /**
     * Builds the text for a purchase whose single payment item is read at index 0. The detail is
     * always the store item's cost, tinted by status as in bindPurchase. For types "cm" and "cp"
     * the header adds the quantity only when it is above 1, then the item description: quantity 1
     * gives the purchased string plus the description, and quantity 3 gives it plus "3 " and the
     * description. For "credits" the header adds the formatted total and the credit label. Any
     * other type leaves only the purchased string.
     */
    private PaymentStatusStyle bindSingleItemPurchase(@NonNull StatementEntry.Purchase2 purchase) {
        Payment2 payment2 = purchase.getPayment2();
        final Payment2Item payment2Item = payment2.getItem(0);
        final StoreItem storeItem = new StoreItem(payment2Item.getMainItem());

        final PaymentStatusStyle status = payment2.getStatus() == null ? null : PaymentStatusStyle.fromStatus(
                payment2.getStatus());

        CharSequence detail = "";
        // The trailing space separates the verb from whatever the switch appends.
        CharSequence header = getResources().getString(R.string.purchased) + " ";
        detail = TextUtils.concat(getResources().getString(R.string.cost), ": ", formatMoney(storeItem.getPriceAmount()));
        switch (storeItem.getType()) {
            case "cm":
            case "cp":
                int quantity = payment2Item.getMainQuantity();
                if (quantity > 1) {
                    header = TextUtils.concat(header, String.valueOf(quantity), " ");
                }
                header = TextUtils.concat(header,
                        CommonUtils.describeStoreItem(storeItem.getItem(), quantity));
                break;
            case "credits":
                header = TextUtils.concat(header, formatMoney(storeItem.getTotalPrice()), " ",
                        getResources().getString(R.string.mimevan_credit));
                break;
        }
        // tint the cost with the status color
        if (status != null) {
            Spannable spannedMessage = new SpannableString(detail);
            spannedMessage.setSpan(
                    new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), status.getColorRes(),
                            null)), 0, spannedMessage.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
            detail = spannedMessage;
        } else {
            Logger.reportError(LOG_TAG, "Payment status is null");

        }
        setTexts(header, detail);
        return status;
    }

    /**
     * Builds a new default LayoutConfig on each call, so every amount in this view is formatted
     * with the same default settings.
     */
    protected SpannableString formatMoney(@NonNull Money money) {
        LayoutConfig layoutConfig = LayoutConfig.builder()
                .defaults().build();
        return PriceFormatter.formatPrice(money, layoutConfig);
    }


    /**
     * Sets this view to full width and wrapped height and adds a 1 dp divider pinned to the
     * bottom. Each call adds another divider.
     */
    protected void initViews() {
        // one-pixel divider line at the bottom
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View divider = new View(getContext());
        divider.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.graphite_lite, null));
        // Converts 1 dp to pixels for the screen density and truncates to int; for example,
        // density 3.0 gives 3 px.
        int dividerHeight = (int) ViewUtils.dpToPx(1.0F, getContext().getResources().getDisplayMetrics());
        divider.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight, Gravity.BOTTOM));
        addView(divider);
    }

    /**
     * With null data, only an error is reported and the texts from any earlier bind stay in place.
     */
    @Override
    public void bind(@NonNull ListItem<StatementEntry.StatementItem> statementItem) {
        StatementEntry.StatementItem entry = statementItem.getData();
        if (entry != null) {
            bindStatement(entry);
        } else {
            Logger.reportError(LOG_TAG, "statementItem is null");
        }
    }

    /**
     * The detail line is hidden when it is null or empty, so an entry with no detail shows only
     * its header.
     */
    protected void setTexts(@NonNull CharSequence header, @Nullable CharSequence detail) {
        headerView.setText(header);
        detailView.setText(detail);
        detailView.setVisibility(TextUtils.isEmpty(detail) ? GONE : VISIBLE);
    }

    /**
     * Each of the four listed statuses maps to an icon and a word. The word gets a trailing space
     * and the status color, then prefixes the date; a pending payment, for example, shows the
     * pending icon and the pending word in its color before the date. A null status, as for credit
     * and item entries, clears the icon and shows only the date. The date pattern comes from the
     * mimevan_date_rest string, applied in the app's locale.
     */
    protected void setDateAndStatus(@NonNull Date when, @Nullable PaymentStatusStyle status) {
        CharSequence prefix = "";
        int iconRes = 0;
        int textRes = 0;
        if (status != null) {
            switch (status) {
                case SUCCESSFUL:
                    iconRes = R.drawable.ic_correct_18dp;
                    textRes = R.string.successful;
                    break;
                case PENDING:
                    iconRes = R.drawable.ic_pending_18dp;
                    textRes = R.string.pending;
                    break;
                case DECLINED:
                    iconRes = R.drawable.ic_error_18dp;
                    textRes = R.string.declined;
                    break;
                case ON_HOLD:
                    iconRes = R.drawable.ic_hold_18dp;
                    textRes = R.string.on_hold;
                    break;
            }
            if (textRes != 0) {
                String statusString = getResources().getString(textRes) + " ";
                Spannable statusSpan = new SpannableString(statusString);
                statusSpan.setSpan(
                        new ForegroundColorSpan(
                                ResourcesCompat.getColor(getResources(), status.getColorRes(), null)),
                        0, statusSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
                prefix = statusSpan;
            }
        }
        // Passing a null drawable removes any icon left from a previous bind.
        Drawable drawable = iconRes == 0 ? null : ResourcesCompat.getDrawable(getResources(), iconRes, null);
        ViewUtils.setLeadingDrawableWithBounds(dateView, drawable);
        if (when != null) {
            dateView.setText(TextUtils.concat(
                            prefix,
                            new SimpleDateFormat(getContext().getString(R.string.mimevan_date_rest),
                                    BaseApplication.getLocaleHelper().getLocale()
                            ).format(when)
                    )
            );
        } else {
            Logger.reportError(LOG_TAG, "Item's date is null");
        }
    }

    /**
     * Returns false for unsupported entry types or store item types; in that case the date and
     * status are not written and only a debug line is logged. For purchases, the first payment
     * item's type selects the path, and more than one item selects the summarized bindPurchase
     * over bindSingleItemPurchase.
     */
    protected boolean bindStatement(@NonNull StatementEntry.StatementItem item) {
        boolean bindSuccess = true;
        PaymentStatusStyle status = null;
        switch (item.getItemType()) {
            case kItemtypeCredit:
                bindCredit(item.asCredit());
                break;
            case kItemtypeItems:
                bindItems(item.asItems());
                break;
            case kItemtypePurchase2:
                StatementEntry.Purchase2 purchase2 = item.asPurchase2();
                List<Payment2Item> items = purchase2.getPayment2().getItems();
                // Requires at least one payment item; get(0) on an empty list throws
                // IndexOutOfBoundsException.
                Payment2Item firstItem = items.get(0);
                String type = firstItem.getMainItem().getType();
                switch (type) {
                    case "cm":
                    case "cp":
                        status = items.size() > 1 ? bindPurchase(purchase2) : bindSingleItemPurchase(purchase2);
                        break;
                    case "credits":
                        status = items.size() > 1 ? bindPurchase(purchase2) : bindSingleItemPurchase(purchase2);
                        break;
                    default:
                        Logger.logDebug(LOG_TAG, "Unsupported store item type = " + type);
                        bindSuccess = false;
                }
                break;
            default:
                Logger.logDebug(LOG_TAG, "Can't handle item type = " + item.getItemType());
                bindSuccess = false;
        }
        if (bindSuccess) {
            // The date and status line is written only after the text binding succeeded, so it
            // never pairs with an unsupported entry.
            setDateAndStatus(item.getWhen(), status);
        }
        return bindSuccess;
    }
}

/*
 * Sorts raw statement entries into an all-items buffer and four category buffers for the call,
 * SMS, purchase and credit tabs. The package-private constructor checks each entry's type and
 * required fields, then wraps it once in a ListItem. It adds that same instance to allItems and to
 * its category buffer, so a click listener set through allItems reaches every tab. Entries that
 * fail their checks or have a null type are dropped, and each buffer is flushed once sorting ends.
 * getItemsByType maps a tab to its buffer, and the emptiness and pending checks look only at
 * allItems.
 */
package com.mimevan.android.statements;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.activitylist.StatementBuffer;
import com.mimevan.android.common.activitylist.TabbedActivityList;
import com.mimevan.android.common.model.ItemClickListener;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.model.ActivityTab;
import com.mimevan.api.Payment2Item;
import com.mimevan.api.StatementEntry;

import java.util.List;

public class StatementCache extends TabbedActivityList<StatementEntry.StatementItem, StatementBuffer, ActivityTab> {
    private static final Class<?> logTag = StatementCache.class;

    public final StatementBuffer allItems = new StatementBuffer();
    public final StatementBuffer creditItems = new StatementBuffer();
    public final StatementBuffer purchaseItems = new StatementBuffer();
    public final StatementBuffer callItems = new StatementBuffer();
    public final StatementBuffer smsItems = new StatementBuffer();
    /**
     * Set when at least one single-item payment of type cm, cp or credits was sorted in; refresh
     * resets it.
     */
    private boolean paymentFound;

    public StatementCache() {
        // Passes no source, leaving every buffer empty.
        super(null);
    }

    @SuppressWarnings("unchecked")
    StatementCache(@NonNull List<StatementEntry.StatementItem> source) {
        super(source);
        for (StatementEntry.StatementItem each : source) {
            StatementEntry.StatementItemType itemType = each.getItemType();
            if (itemType != null) {
                ListItem<StatementEntry.StatementItem> listItem = new ListItem<>(each);
                switch (itemType) {
                    case kItemtypeCall: // CALLS
                        StatementEntry.Call callObj = each.asCall();
                        // A call is kept only if its destination has a non-empty phone.
                        if (callObj != null
                                && callObj.getDestination() != null
                                && !TextUtils.isEmpty(callObj.getDestination().getPhone())) {
                            allItems.add(listItem);
                            callItems.add(listItem);
                        }
                        break;
                    case kItemtypeSms: // SMS
                        StatementEntry.Sms smsObj = each.asSms();
                        // An SMS needs at least one destination and a known cost.
                        if (smsObj != null
                                && smsObj.getDestinations() != null
                                && smsObj.getDestinations().size() > 0
                                && smsObj.getCost() != null) {
                            allItems.add(listItem);
                            smsItems.add(listItem);
                        }
                        break;
                    case kItemtypePurchase2:
                        StatementEntry.Purchase2 purchase2Obj = each.asPurchase2();
                        // A purchase is kept only if its payment has exactly one item; multi-item
                        // payments appear in no tab.
                        if (purchase2Obj != null
                                && purchase2Obj.getPayment2() != null
                                && purchase2Obj.getPayment2().getItems() != null
                                && purchase2Obj.getPayment2().getItems().size() == 1) {
                            Payment2Item payment2Item = (Payment2Item) purchase2Obj.getPayment2().getItems().get(0);
                            if (payment2Item != null && payment2Item.getMainItem() != null) {
                                String type = payment2Item.getMainItem().getType();
                                if (isPaymentType(type)) {
                                    switch (type) {
                                        // cm and cp go to the purchase tab and credits to the
                                        // credit tab; both set paymentFound.
                                        case "cm":
                                        case "cp":
                                            paymentFound = true;
                                            allItems.add(listItem);
                                            purchaseItems.add(listItem);
                                            break;
                                        case "credits":
                                            paymentFound = true;
                                            allItems.add(listItem);
                                            creditItems.add(listItem);
                                            break;
                                    }
                                }
                            }
                        }
                        break;
                    case kItemtypeCredit: // CREDITS
                        StatementEntry.Credit creditObj = each.asCredit();
                        if (creditObj != null && creditObj.getCredits() != null) {
                            allItems.add(listItem);
                            creditItems.add(listItem);
                        }
                        break;
                    default:
                        // Unknown types are logged and dropped; entries with a null type are
                        // dropped without a log.
                        Logger.logDebug(logTag, "Unknown type = " + itemType);
                        break;
                }
            }
        }
        allItems.flush();
        creditItems.flush();
        purchaseItems.flush();
        callItems.flush();
        smsItems.flush();
    }

    private boolean isPaymentType(String type) {
        return type != null && (type.equals("cm")
                || type.equals("cp")
                || type.equals("credits"));
    }

    @Override
    public TabbedActivityList setItemClickListener(ItemClickListener clickListener) {
        return forEachItem(clickListener);
    }

    @NonNull
    @Override
    public StatementBuffer getItemsByType(ActivityTab tab) {
        // A null tab makes this switch throw; any tab without a case gets allItems.
        switch (tab) {
            case CREDIT:
                return creditItems;
            case DEALS:
                return purchaseItems;
            case CALLS:
                return callItems;
            case SMS:
                return smsItems;
            default:
                return allItems;
        }
    }

    @Override
    public void refresh() {
        // Clears only allItems; the category buffers keep their entries.
        allItems.clear();
        paymentFound = false;
    }

    public StatementCache forEachItem(ItemClickListener<ListItem<StatementEntry.StatementItem>> clickListener) {
        // Walks only allItems, which reaches every row because each category buffer holds the same
        // ListItem instances.
        for (ListItem<StatementEntry.StatementItem> each : allItems.items) {
            each.setClickListener(clickListener);
        }
        return this;
    }

    @Override
    public boolean isEmpty() {
        return allItems.items.isEmpty();
    }

    @Override
    public boolean containsPendingItems() {
        // Counts new items in allItems alone.
        return allItems.newItemCount > 0;
    }

    public boolean hasPayment() {
        return paymentFound;
    }
}

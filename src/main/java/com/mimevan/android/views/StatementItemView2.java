/*
 * Turns call and SMS statement items into readable text. bindStatement lets the base class try
 * first, and only when it declines does the switch format a call or SMS line and then set the
 * date. Both formatters first copy device contact names onto the destinations when READ_CONTACTS
 * is granted, so formatDestinations can show the names. formatDuration is public and static and
 * can be used without a view.
 */
package com.mimevan.android.views;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.mimevan.android.AppUtils;
import com.mimevan.android.ContactsManager;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.broadcast.DateUtils;
import com.mimevan.android.common.views.list.StatementItemView;
import com.mimevan.android.views.contacts.RecentItemView;
import com.mimevan.api.Destination;
import com.mimevan.api.StatementEntry;

import java.util.Collections;
import java.util.List;

/**
 * Statement row that adds call and SMS entries on top of the base class. Every other item type is
 * left to super.bindStatement.
 */
public class StatementItemView2 extends StatementItemView {

    private static final Class<?> viewClass = StatementItemView2.class;

    public StatementItemView2(Context context) {
        super(context);
    }

    public static CharSequence formatDuration(float duration) {
        CharSequence timeStr;
        // An exact zero becomes "0" plus the zero-quantity form of number_of_minutes. Any other
        // value is multiplied by 1000 and truncated to long, so 2.5 becomes 2500 before DateUtils
        // formats it.
        if (duration == 0) {
            timeStr = "0 " + BaseApplication.getAppContext().getResources().getQuantityString(R.plurals.number_of_minutes, 0);
        } else {
            timeStr = DateUtils.formatDuration((long)(duration * 1000));
        }
        return timeStr;
    }

    private void addCallItem(StatementEntry.Call callItemData) {
        // Names are resolved before formatting so formatDestinations sees them. The Destination
        // object itself is modified.
        resolveContactNames(Collections.singletonList(callItemData.getDestination()));
        SpannableStringBuilder destinationStr = RecentItemView.formatDestinations(Collections.singletonList(callItemData.getDestination()), null, null);
        CharSequence timeStr = formatDuration(callItemData.getDuration());

        // The text joins the call label, the duration, the "to" string and the destinations with
        // single spaces. The second setTexts argument is null.
        setTexts(TextUtils.concat(getResources().getString(R.string.activity_item_view_call), " ", timeStr, " ", getResources().getString(R.string.to), " ", destinationStr), null);
    }

    private void addSmsItem(StatementEntry.Sms smsItemData) {
        // Every destination of the SMS is resolved, not only the first.
        resolveContactNames(smsItemData.getDestinations());

        SpannableStringBuilder destinationStr = RecentItemView.formatDestinations(smsItemData.getDestinations(), null, null);

        setTexts(TextUtils.concat(getResources().getString(R.string.activity_tab_sms), " ", getResources().getString(R.string.to), " ", destinationStr), null);
    }

    /**
     * Without READ_CONTACTS this does nothing, and destinations keep whatever name they already
     * had. Null entries are skipped, and a contact with an empty full name leaves the destination
     * unchanged. The phone number is the key passed to findContactByName.
     */
    private void resolveContactNames(@NonNull List<Destination> destinations) {
        if (AppUtils.hasPermission(MimevanApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) {
            for (Destination destination : destinations) {
                if (destination != null) {
                    ContactEntry contact = ContactsManager.getInstance().findContactByName(destination.getPhone());
                    if (contact != null && !TextUtils.isEmpty(contact.getFullName())) {
                        destination.setContactName(contact.getFullName());
                    }
                }
            }
        }
    }

    @Override
    protected boolean bindStatement(@NonNull StatementEntry.StatementItem item) {
        // The base class handles every type it knows first. This switch only sees items the base
        // returned false for, and any type other than call or SMS stays unprocessed.
        boolean processed = super.bindStatement(item);
        if (!processed) {
            switch (item.getItemType()) {
                case kItemtypeCall:
                    StatementEntry.Call callItem = item.asCall();
                    addCallItem(callItem);
                    processed = true;
                    break;
                case kItemtypeSms:
                    StatementEntry.Sms smsItem = item.asSms();
                    addSmsItem(smsItem);
                    processed = true;
                    break;

            }

            // The date and status are set only for items handled here. Items the base class
            // handled are left as it bound them.
            if (processed) {
                setDateAndStatus(item.getWhen(), null);
            }
        }

        return processed;
    }


}

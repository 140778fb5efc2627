/*
 * Lists the activity tabs, each pairing a title string resource with the message shown for an
 * empty list. All five tabs share the same default empty message, and both values are fixed when
 * the enum is created.
 */
package com.mimevan.android.model;

import android.support.annotation.StringRes;

import com.mimevan.android.R;
import com.mimevan.android.common.model.StringResProvider;

public enum ActivityTab implements StringResProvider {
    ALL(R.string.all, R.string.activity_tab_list_empty_message_default),
    CREDIT(R.string.credit, R.string.activity_tab_list_empty_message_default),
    DEALS(R.string.deals, R.string.activity_tab_list_empty_message_default),
    CALLS(R.string.calls, R.string.activity_tab_list_empty_message_default),
    SMS(R.string.activity_tab_sms, R.string.activity_tab_list_empty_message_default);


    @StringRes
    private int titleRes;
    @StringRes
    private final int emptyMessageRes;

    ActivityTab(@StringRes int titleId, @StringRes int emptyMessageId) {
        this.titleRes = titleId;
        this.emptyMessageRes = emptyMessageId;
    }

    @StringRes
    @Override
    public int getTitleRes() {
        return titleRes;
    }

    @StringRes
    @Override
    public int getMessageRes() {
        return emptyMessageRes;
    }
}

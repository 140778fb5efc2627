/*
 * Fills a call-history row with a relative date, plus a type label and a detail line that depend
 * on whether the entry is a call or an SMS. The typeView and dateView fields are not assigned here
 * and must be set before setData runs; ContactRecentView sets them after inflating its layout.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevan.android.LocalizedStrings;
import com.mimevan.android.R;
import com.mimevan.android.TalkTime;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.model.HistoryRow;
import com.mimevan.api.HistoryEntry;

import java.util.Date;

public class CallHistoryItemView extends FrameLayout {

    protected TextView typeView;
    protected TextView dateView;

    public CallHistoryItemView(Context context) {
        super(context);
    }

    /**
     * Builds both labels from one HistoryRow. For types other than kCall and kSms the detail text
     * ends up empty, and the type label and icon keep their earlier values.
     */
    public void setData(HistoryRow row) {
        Date when = row.getWhen();
        final CharSequence relativeDate = TalkTime.formatRelative(getContext(), when.getTime(), System.currentTimeMillis());
        CharSequence dateText = "";
        HistoryEntry.Type type = row.getType();
        final String location = LocalizedStrings.translate(row.getDestinationType());
        final float duration = row.getDuration();

        switch (type) {
            case kCall: {
                ViewUtils.setCompoundIconTinted(dateView, R.drawable.ic_call_18dp,
                        R.color.jade);
                // For calls the duration is scaled by 1000 and truncated, e.g. 12.5f becomes
                // 12500.
                CharSequence durationText = TalkTime.formatDuration((long) (duration * 1000f));
                typeView.setText(location);
                dateText = TextUtils.concat(durationText, ". ", relativeDate);
                break;
            }
            case kSms: {
                ViewUtils.setCompoundIconTinted(dateView, R.drawable.ic_message_18dp,
                        R.color.aquamarine);
                // For SMS the same duration field holds a count, printed in the app locale with no
                // decimals, e.g. 3.0f becomes "3 " followed by the messages string.
                String messageCountTxt = String.format(BaseApplication.getLocaleHelper().getLocale(), "%.0f %s",
                        duration, getContext().getString(R.string.messages));
                typeView.setText(getContext().getString(R.string.call_type_sms, location));
                dateText = TextUtils.concat(messageCountTxt, " ", relativeDate);
                break;
            }
        }

        dateView.setText(dateText);
    }

}

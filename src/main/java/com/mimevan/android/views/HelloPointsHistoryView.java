/*
 * Row view for one points-history entry; the three text fields must be assigned, as the item
 * subclass does after inflating, before bind is called.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.broadcast.LocaleUtils;
import com.mimevan.api.HelloPointsHistoryEntry;

import java.text.SimpleDateFormat;

public class HelloPointsHistoryView extends FrameLayout {

    protected TextView whenText;
    protected TextView reasonText;
    protected TextView valueText;

    public HelloPointsHistoryView(Context context) {
        super(context);
    }

    /**
     * The amount is shown as plain decimal text, and the date uses the date_format pattern in the
     * English locale, so it reads the same whatever the device language.
     */
    public void bind(@NonNull HelloPointsHistoryEntry item) {
        reasonText.setText(item.getReason());
        valueText.setText("" + item.getAmount());
        whenText.setText(new SimpleDateFormat(getContext().getString(R.string.date_format), LocaleUtils.getEnglishLocale()).format(item.getWhen()));
    }
}

/*
 * Shows, for a dialled number, either the user's matching subscription or the per-minute call
 * rate. updateNumber interprets the string through the app's data module and hides the view when
 * that fails. It then asks the session's credits manager for a subscription keyed by the formatted
 * number. priceFor, formatRate and describeSubscription are protected hooks that build the text
 * for each case, and shortPackage only shortens the subscription text.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.call.ParcelableSubscription;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.api.InterpretedPhoneNumber;
import com.mimevan.api.Money;
import com.mimevan.api.Subscription;

/**
 * TextView that displays current rate of dialled number
 */
public class CallNumberView extends TextView {
    private boolean shortPackage;

    public CallNumberView(Context context) {
        super(context);
    }

    public CallNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CallNumberView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Extract price of a call for selected number
     */
    protected Money priceFor(InterpretedPhoneNumber number) {
        // Reads the rate straight off the interpreted number; a subclass can override this to take
        // it from elsewhere.
        return number.getCallRate();
    }

    /**
     * Formats a per-minute call rate.
     */
    protected CharSequence formatRate(Money rate, String countryCode) {
        Money convertedRate = PriceFormatter.unwrapMoney(rate);

        final SpannableString unitSpan = new SpannableString(getResources().getString(R.string.min));
        unitSpan.setSpan(new RelativeSizeSpan(0.8f), 0, unitSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The rate is unwrapped before formatting and rendered with the minute unit string and the
        // jade colour resource.
        return PriceFormatter.formatPriceWithUnit(convertedRate, countryCode, 0, R.color.jade, 1.0f, R.string.min);
    }

    protected String describeSubscription(final Subscription sub) {
        if (sub == null) {
            return "";
        }

        String description = ParcelableSubscription.getDisplayName(sub);
        // A short package shows only the display name; otherwise the text becomes "<name>
        // <minutes> <minute label>. <left label>", with the minutes formatted by
        // StoreItem.formatMinutes.
        if (!isShortPackage()) {
            String minutesLabel = getResources().getString(R.string.min);
            String leftLabel = getResources().getString(R.string.left);

            String minutesDescription = StoreItem.formatMinutes(sub.getRemainingMinutes());
            description = String.format("%s %s %s. %s", description, minutesDescription, minutesLabel, leftLabel);
        }

        return description;
    }

    public void updateNumber(final String number) {
        Log.i("CallRateView", "update " + number);

        if (TextUtils.isEmpty(number)) {
            // INVISIBLE rather than GONE keeps the view's space in the layout while no number is
            // entered.
            setVisibility(INVISIBLE);
            requestLayout();
        } else {
            InterpretedPhoneNumber n = MimevanApplication.getApp().getDataModule().interpret(number);
            if (n == null) {
                setVisibility(INVISIBLE);
                requestLayout();
            } else {
                setVisibility(VISIBLE);

                UserSession session = MimevanApplication.getApp().getUserSession();
                // Either a missing session or a missing credits manager falls back to no
                // subscription, so the rate path is used.
                final ParcelableSubscription sub = session != null && session.getCreditsManager() != null ? session.getCreditsManager().findSubscription(n.getFormatted()) : null;

                if (sub == null) {
                    Money rate = priceFor(n);
                    // A missing rate shows the not-available abbreviation, an exact 0.0 shows the
                    // free-call string, and any other value goes through formatRate with the
                    // number's country code.
                    if (rate == null) {
                        setText(MimevanApplication.getAppContext().getString(R.string.not_available_abbreviation));
                    } else if (rate.getValue() == 0.0f) {
                        setText(R.string.call_is_free);
                    } else {
                        setText(formatRate(rate, n.getCountryCode()));
                    }
                } else {
                    // A found subscription takes priority over the rate, and no rate is looked up
                    // in that case.
                    setText(describeSubscription(sub));
                }
            }
        }
    }

    public boolean isShortPackage() {
        return shortPackage;
    }

    public void setShortPackage(boolean shortPackage) {
        this.shortPackage = shortPackage;
    }
}

/*
 * Vertical block with two title and value pairs that shows either a subscription or a package
 * number. bindSubscription picks the first title icon from the kind of subscription and fills in
 * the remaining minutes, the deal title and the display name. bindPackageNumber puts a number into
 * the first value instead. setupIcons sets the vertical orientation and the default tinted icons.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.TalkTime;
import com.mimevan.android.call.ParcelableSubscription;
import com.mimevan.android.common.views.text.DealIconLoader;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.api.Subscription;

public class SubscriptionView extends LinearLayoutCompat {

    protected TextView title1View;
    protected TextView title2View;
    protected CallNumberView value1View;
    protected TextView value2View;

    protected View separatorTop;
    protected View separatorBottom;

    public SubscriptionView(Context context) {
        super(context);
    }

    public SubscriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void setupIcons() {
        setOrientation(LinearLayoutCompat.VERTICAL);
        // Skipped in the layout editor, so the tinted icons are not applied there.
        if (!isInEditMode()) {
            int icon = R.drawable.ic_credit_18dp;
            ViewUtils.setCompoundIconTinted(title1View, icon, android.R.color.white);
            icon = R.drawable.ic_time_18dp;
            ViewUtils.setCompoundIconTinted(title2View, icon, android.R.color.white);
        }
    }

    /**
     * A null subscription resets only the first icon to the credit icon; all text keeps its
     * earlier values.
     */
    public void bindSubscription(@Nullable Subscription value1, boolean exhausted) {
        if (value1 != null) {
            // Welcome packs get their own icon. Other subscriptions use a country flag, and fall
            // back to the credit icon when no flag loads.
            if (ParcelableSubscription.isWelcomePack(value1)) {
                ViewUtils.setCompoundIconTinted(title1View, R.drawable.ic_pack_welcome_18dp,
                        android.R.color.white);
            } else {
                Drawable flag = DealIconLoader.loadDealIconRes(getContext(), value1.getCountries(),
                        R.dimen.pm_deal_18dp);
                if (flag != null) {
                    ViewUtils.setLeadingDrawableWithBounds(title1View, flag);
                } else {
                    ViewUtils.setCompoundIconTinted(title1View, R.drawable.ic_credit_18dp,
                            android.R.color.white);
                }
            }

            // An exhausted subscription shows zero minutes, whatever its remaining count.
            final CharSequence remaining = TalkTime.formatMinutes(exhausted ? 0 : value1
                    .getRemainingMinutes(), false);

            setValue2(remaining);
            setTitle1(MimevanApplication.getAppContext().getResources().getString(R.string.deal_));
            setValue1(ParcelableSubscription.getDisplayName(value1));
        } else {
            ViewUtils.setCompoundIconTinted(title1View, R.drawable.ic_credit_18dp,
                    android.R.color.white);

        }
    }

    public void bindPackageNumber(String phoneNumber, boolean shortPackage) {
        // The short-package setting is applied before the number is updated.
        value1View.setShortPackage(shortPackage);
        value1View.updateNumber(phoneNumber);
    }

    /**
     * setExhaustedSubscription and setSubscription differ only in the exhausted flag they pass to
     * bindSubscription.
     */
    public void setExhaustedSubscription(@Nullable Subscription value1) {
        bindSubscription(value1, true);
    }

    public void setSubscription(@Nullable Subscription value1) {
        bindSubscription(value1, false);
    }

    public void setTitle1(CharSequence charSequence) {
        title1View.setText(charSequence);
    }

    public void setTitle2(CharSequence charSequence) {
        title2View.setText(charSequence);
    }

    public void setTitleIcon(@DrawableRes int resId) {
        ViewUtils.setCompoundIconTinted(title1View, resId,
                android.R.color.white);
    }

    public void setValue1(CharSequence charSequence) {
        value1View.setText(charSequence);
    }

    /**
     * Binds the value as a full package number, never in the short form.
     */
    public void setValue1Number(String valueString) {
        bindPackageNumber(valueString, false);
    }

    public void setValue2(CharSequence charSequence) {
        value2View.setText(charSequence);
    }

}

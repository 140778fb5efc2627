/*
 * Maps a payment status, and optionally its method, to one of four display styles, each carrying a
 * color resource and an icon resource. Callers pick a style with fromStatus or fromStatusAndMethod
 * and read its resources through the getters.
 */
package com.mimevan.android.common.model;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.mimevan.android.common.application.Logger;
import com.mimevan.api.Payment2;

public enum PaymentStatusStyle {

    SUCCESSFUL(com.mimevan.android.R.color.jade, com.mimevan.android.R.drawable.ic_correct_18dp),
    PENDING(com.mimevan.android.R.color.jade_likely, com.mimevan.android.R.drawable.ic_pending_18dp),
    DECLINED(com.mimevan.android.R.color.coral, com.mimevan.android.R.drawable.ic_error_18dp),
    ON_HOLD(com.mimevan.android.R.color.coral_light, com.mimevan.android.R.drawable.ic_hold_18dp);

    private static final Class<?> logTag = PaymentStatusStyle.class;

    @ColorRes
    private final int colorRes;
    @DrawableRes
    private final int iconRes;

    PaymentStatusStyle(@ColorRes int colorRes, int iconRes) {
        this.colorRes = colorRes;
        this.iconRes = iconRes;
    }

    @NonNull
    public static PaymentStatusStyle fromStatus(@NonNull Payment2.Status paymentStatus) {
        // With no method given, pending statuses always map to PENDING, never ON_HOLD.
        return fromStatusAndMethod(paymentStatus, null);
    }

    @NonNull
    public static PaymentStatusStyle fromStatusAndMethod(@NonNull Payment2.Status paymentStatus,
                                                         Payment2.Method method) {
        PaymentStatusStyle style;
        // A null status is reported to the logger and shown as DECLINED rather than throwing.
        if (paymentStatus != null) {
            switch (paymentStatus) {
                case kAuthorized:
                    style = SUCCESSFUL;
                    break;
                case kPending:
                case kPending3ds:
                    // Both pending variants become ON_HOLD only for the one method compared here,
                    // and PENDING otherwise.
                    final boolean waitForWUPayment =
                            method == Payment2.Method.kWesternUnion;
                    style = waitForWUPayment ? ON_HOLD : PENDING;
                    break;
                // Every status other than authorized or the two pending ones maps to DECLINED.
                default:
                    style = DECLINED;
                    break;
            }
        } else {
            Logger.reportError(logTag, "paymentStatus == null");
            style = DECLINED;
        }
        return style;
    }

    @ColorRes
    public int getColorRes() {
        return colorRes;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }
}

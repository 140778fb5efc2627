/*
 * Shows one phone field of a contact: its localized type, the formatted number, a favorite marker,
 * and call and SMS rate rows. bind decides from the interpreted number whether the SMS parts are
 * shown. Click handling only forwards to the listeners stored through setCallClicked and
 * setSmsClicked. The view fields are not assigned in this class and must be set before bind or
 * setTextSizes runs.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.AppUtils;
import com.mimevan.android.FavoritesManager;
import com.mimevan.android.LocalizedStrings;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.widgets.AutoResizeTextView;
import com.mimevan.api.InterpretedPhoneNumber;
import com.mimevan.api.PhoneField;

public class ContactNumberView extends FrameLayout {
    protected TextView typeView;
    protected AutoResizeTextView numberView;
    protected ImageView callIcon;
    protected ImageView smsIcon;
    protected CallRateView callActions;
    protected CallRateView smsActions;

    private View.OnClickListener callClickListener;
    private View.OnClickListener smsClickListener;

    public ContactNumberView(Context context) {
        super(context);
    }

    public ContactNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContactNumberView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Keeps the auto-resizing number between 13 sp and 18 sp, converted to pixels for the current
     * display density.
     */
    protected void setTextSizes() {
        numberView.setMaxTextSize(AppUtils.spToPixels(18.0F, getResources().getDisplayMetrics()));
        numberView.setMinTextSize(AppUtils.spToPixels(13.0F, getResources().getDisplayMetrics()));
    }

    /**
     * Does nothing when no call listener is set; notifySmsClicked follows the same rule.
     */
    protected void notifyCallClicked(View view) {
        if (callClickListener != null) {
            callClickListener.onClick(view);
        }
    }

    /**
     * A null field leaves the view untouched. A field with a null value only gets its type and
     * number text, and the icons and rate rows keep their previous state.
     */
    public void bind(PhoneField field, String name) {
        if (field != null) {
            final String type = LocalizedStrings.translate(field.getType());
            final String rawNumber = field.getValue();

            typeView.setText(type);

            numberView.setText(AppUtils.formatPhoneNumber(rawNumber));

            if (rawNumber != null) {
                final FavoritesManager instance = FavoritesManager.getInstance();
                boolean favorite = instance.hasEntry(rawNumber, (CharSequence) name);
                if (favorite) {
                    // Absolute left and right are swapped for RTL, so the favorite marker always
                    // lands at the end of the text.
                    if (BaseApplication.getLocaleHelper().isRtl()) {
                        typeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_contact_type_favorite, 0, 0, 0);
                    } else {
                        typeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contact_type_favorite, 0);
                    }

                } else {
                    typeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // The call rates are refreshed before interpretation, so they update even when the
                // number later turns out invalid.
                callActions.update(rawNumber);

                final InterpretedPhoneNumber interpretedNumber = MimevanApplication.getApp().getDataModule()
                        .interpret(rawNumber);
                // The SMS icon and row are shown only for a valid number whose SMS rate is
                // non-null and above zero; every other case, including a null interpretation,
                // hides them below. An invalid number also hides the call rates, while a null
                // interpretation leaves their visibility unchanged.
                boolean invisible = true;
                if (interpretedNumber != null) {
                    if (!interpretedNumber.isValid()) {
                        callActions.setVisibility(View.GONE);
                    } else {
                        if (interpretedNumber.getSmsRate() != null && interpretedNumber.getSmsRate().getValue() > 0) {
                            smsIcon.setVisibility(View.VISIBLE);
                            invisible = false;
                            smsActions.setVisibility(View.VISIBLE);
                            smsActions.setShowSms(true);
                            smsActions.update(rawNumber);
                        }
                    }
                }

                if (invisible) {
                    smsIcon.setVisibility(View.GONE);
                    smsActions.setVisibility(View.GONE);
                }
            }

        }
    }

    protected void notifySmsClicked(View view) {
        if (smsClickListener != null) {
            smsClickListener.onClick(view);
        }
    }

    public OnClickListener getCallClicked() {
        return callClickListener;
    }

    public OnClickListener getSmsClicked() {
        return smsClickListener;
    }

    public void setCallClicked(OnClickListener onClicked) {
        this.callClickListener = onClicked;
    }

    public void setSmsClicked(OnClickListener onClicked) {
        this.smsClickListener = onClicked;
    }
}

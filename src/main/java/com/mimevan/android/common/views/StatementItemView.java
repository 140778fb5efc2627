/*
 * Abstract base for one row of an account statement, with a title, icon, status line and reference
 * detail. Subclasses set the two containers, call inflateLayouts to fill them and bind the row's
 * views through their own onViewChanged, then implement bindItem, usually calling
 * setDetailStatusAndReference to show the payment's status. The popup window passed in through
 * setPopupWindow is kept for subclasses.
 */
package com.mimevan.android.common.views;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.model.PaymentStatusStyle;
import com.mimevan.android.common.widgets.DetailTextView;
import com.mimevan.android.common.widgets.popup.DimPopupWindow;
import com.mimevan.android.R;
import com.mimevan.api.Payment2;
import com.mimevan.api.StatementEntry;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class StatementItemView extends FrameLayout
        implements DimPopupWindow.PopupAware {

    private static final Class<?> logClass = StatementItemView.class;

    protected PopupWindow popupWindow;

    protected TextView titleView;

    protected ImageView iconView;

    protected ImageView statusIcon;

    protected DetailTextView statusView;

    protected DetailTextView detailView;

    protected ViewGroup contentContainer;

    protected ViewGroup extraContainer;

    public StatementItemView(Context context) {
        super(context);
    }

    public abstract void bindItem(
            @NonNull StatementEntry.StatementItem item
    );

    /**
     * contentContainer must be set before this is called, since the main layout is inflated
     * straight into it.
     */
    protected void inflateLayouts(@LayoutRes int main, @LayoutRes int extra) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(main, contentContainer);
        // An extra layout of 0 means none, so extraContainer is needed only when one is given.
        if (extra != 0) {
            inflater.inflate(extra, extraContainer);
        }
        // Views are bound only when the subclass is both an OnViewChangedListener and HasViews;
        // otherwise an error is reported and the view fields stay null.
        if (this instanceof OnViewChangedListener && this instanceof HasViews) {
            ((OnViewChangedListener) this).onViewChanged((HasViews) this);
        } else {
            Logger.reportError(logClass, "Failed to bind item");
        }
    }

    protected void bindStatus(
            @Nullable PaymentStatusStyle status,
            @Nullable String referenceNumber,
            Date statusDateTime
    ) {
        // The date pattern comes from a string resource and is applied in the app's locale; the
        // result fills the status message.
        String payDate = (new SimpleDateFormat(
                getContext().getString
                        (R.string.activity_date),
                                BaseApplication.getLocaleHelper().getLocale()))
                                .format(statusDateTime);

        // Declined is the fallback, so any status other than SUCCESSFUL, PENDING or ON_HOLD gets
        // the declined message.
        int messageRes = R.string.activity_purchase_message_declined;

        detailView.setDetail(referenceNumber);

        // With a null status only the reference detail is set, and the status icon and text keep
        // whatever they showed before.
        if (status != null) {
            switch (status) {
                case SUCCESSFUL:
                    messageRes = R.string.activity_purchase_message_successful;
                    break;
                case PENDING:
                    messageRes = R.string.activity_purchase_message_pending;
                    break;
                case ON_HOLD:
                    messageRes = R.string.activity_purchase_message_wu_on_hold;
            }
            statusIcon.setImageResource(status.getIconRes());

            statusView.setTextColor((ResourcesCompat.getColor(getResources(),
                    status.getColorRes(),
                    null)));
            statusView.setText(getResources().getString(messageRes, payDate));

        }
    }

    protected void setDetailStatesMessageDetails(@NonNull String message) {
        // Appends a full stop and space to the current status text before the message is set as
        // its detail, so call it after bindStatus.
        statusView.setText(statusView.getText() + ". ");
        statusView.setDetail(message);
    }

    protected void setDetailStatusAndReference(@NonNull Payment2 payment) {
        // The style is derived from both payment status and method; the reference and
        // last-modified time feed the detail and the dated message.
        bindStatus(
                PaymentStatusStyle.fromStatusAndMethod(
                        payment.getStatus(),
                        payment.getMethod()
                ),
                payment.getRef(),
                payment.getModified()
        );
    }

    @Override
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

}

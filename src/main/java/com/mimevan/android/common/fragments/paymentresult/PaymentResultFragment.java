/*
 * Template for the purchase result screen. Subclasses provide the content and footer layouts,
 * which onViewCreated inflates into fixed containers together with a status header. showResult
 * picks one of three states from the PaymentResult, falling back to success when it is null. Each
 * state restyles the title, background and icon and reports to analytics, and success also
 * refreshes wallet info immediately and again two minutes later. A pending result starts polling:
 * loadPaymentItem asks PaymentManager for the payment, and PaymentCallback routes the reply to
 * onPaymentItemLoaded, which re-requests while the status stays pending and otherwise rebuilds the
 * result and shows its state, leaving the screen on any error.
 */
package com.mimevan.android.common.fragments.paymentresult;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.common.activities.BaseActivity;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.model.LoadStatus;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.model.PaymentResult;
import com.mimevan.android.common.model.PaymentStatusStyle;
import com.mimevan.android.common.analytics.facebook.FacebookEventTracker;
import com.mimevan.android.common.analytics.swrve.SwrveManager;
import com.mimevan.android.common.payment.PaymentManager;
import com.mimevan.android.common.payment.WalletManager;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;
import com.mimevan.api.Payment2;
import com.mimevan.api.listener.AsyncCallback;

import java.util.ArrayList;

/**
 * Base class for showing purchase result screen
 */
public abstract class PaymentResultFragment extends BaseFragment implements Availability {

    private static final Class<?> TAG = PaymentResultFragment.class;

    protected PaymentManager paymentLoader = PaymentManager.getInstance();

    protected ViewGroup contentRoot;

    protected ViewGroup footerRoot;

    protected TextView statusText;

    protected ImageView statusIcon;

    protected PaymentResult paymentResult;

    private PaymentCallback paymentCallback = new PaymentCallback();

    /**
     * Indexed by PaymentStatusStyle ordinal, like the icon and title arrays; the lookups line up
     * only if SUCCESSFUL, PENDING and DECLINED have ordinals 0, 1 and 2.
     */
    protected int[] statusColors = {
            PaymentStatusStyle.SUCCESSFUL.getColorRes(),
            PaymentStatusStyle.PENDING.getColorRes(),
            PaymentStatusStyle.DECLINED.getColorRes()
    };

    /**
     * These calls to overridable methods run during field initialization, before a subclass's own
     * fields are set; refreshResources repeats both calls later.
     */
    protected int[] statusIconIds = getStatusIconIds();
    protected int[] statusTitleIds = getStatusTitleIds();

    @LayoutRes
    protected abstract int getContentLayoutId();

    @LayoutRes
    protected abstract int getFooterLayoutId();

    protected int getStatusHeaderLayoutId() {
        return R.layout.include_payment_summary_status_header;
    }

    /**
     * A style with ordinal 2 takes the third color and title. contentRoot and statusIcon are not
     * assigned in this class, so subclasses must bind them before any state is shown.
     */
    private void applyStatusStyle(@NonNull PaymentStatusStyle status) {
        int index = status.ordinal();
        int color = ResourcesCompat.getColor(getResources(), statusColors[index], null);
        setActivityTitle(getString(statusTitleIds[index]), color);
        contentRoot.setBackgroundColor(color);
    }

    protected int[] getStatusTitleIds() {
        return new int[]{
                R.string.payment_successful,
                R.string.payment_pending,
                R.string.payment_declined
        };
    }

    protected int[] getStatusIconIds() {
        return new int[] {
                R.drawable.ic_correct_36dp,
                R.drawable.pending_animation,
                R.drawable.ic_error_36dp
        };
    }

    protected void refreshResources() {
        statusIconIds = getStatusIconIds();
        statusTitleIds = getStatusTitleIds();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = getContext();

        // Each layout is appended into its container inside the already inflated screen view;
        // overriding getStatusHeaderLayoutId swaps the header.
        View.inflate(context, getContentLayoutId(), (ViewGroup) view.findViewById(R.id.screen_content_root));
        View.inflate(context, getFooterLayoutId(), (ViewGroup) view.findViewById(R.id.screen_footer_root));
        View.inflate(context, getStatusHeaderLayoutId(), (ViewGroup) view.findViewById(R.id.status_header_root));
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        BaseActivity activity = getCommonActivity();
        // Skips the icon change when the fragment has no activity or the activity has no action
        // bar; otherwise the up indicator becomes a close icon tinted coal.
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setHomeAsUpIndicator(
                    ViewUtils.getTintedDrawable(getContext(), R.drawable.ic_close_24dp, R.color.coal));
        }

    }

    protected void setScreenState(@NonNull PaymentStatusStyle status) {
        Logger.logMessage(TAG, "setScreenState, status = " + status);
        // Only PENDING starts a server load; SUCCESSFUL and DECLINED just render the state.
        switch (status) {
            case SUCCESSFUL:
                showSuccess();
                break;

            case PENDING:
                showPending();
                loadPaymentItem();
                break;

            case DECLINED:
                showDeclined();
                break;

            default:
        }
    }

    protected void showResult() {
        if (paymentResult != null) {
            setScreenState(paymentResult.getStatus());
        } else {
            // A missing result is rendered as success; showSuccess then skips the analytics calls,
            // which need the items.
            setScreenState(PaymentStatusStyle.SUCCESSFUL);
            Logger.logMessage(TAG, "mTransactionResult == null");
        }
    }

    protected void showSuccess() {
        applyStatusStyle(PaymentStatusStyle.SUCCESSFUL);

        // Analytics run only when there is a result; the icon update and wallet reloads happen in
        // every case.
        if (paymentResult != null) {
            final ArrayList<PaymentItem> items = paymentResult.getItems();
            FacebookEventTracker.getInstance().trackCompletedPurchase(items, paymentResult.getGatewayUrl());

            SwrveManager.getTracker().trackPurchased(items);
        }

        statusIcon.setImageDrawable(ViewUtils.getTintedDrawable(
                getContext(), statusIconIds[PaymentStatusStyle.SUCCESSFUL.ordinal()],
                android.R.color.white));

        // reload global wallet info after success payment
        WalletManager.getInstance().loadWalletInfo(null);

        // reload global wallet info after success payment once more in 2 min
        BaseApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted on the application-wide main handler rather than tied to this fragment,
                // so it runs even after the screen has closed.
                WalletManager.getInstance().loadWalletInfo(null);
            }
        }, 120000L);
    }

    protected void showPending() {
        applyStatusStyle(PaymentStatusStyle.PENDING);

        // Unlike showSuccess, this dereferences paymentResult without a check, so PENDING must
        // come from a non-null result.
        final ArrayList<PaymentItem> items = paymentResult.getItems();

        SwrveManager.getTracker().trackPurchasePending(items);

        statusIcon.setImageResource(statusIconIds[PaymentStatusStyle.PENDING.ordinal()]);
        // The pending icon is an animated drawable set without tinting, and it must be started
        // explicitly after being set.
        ViewUtils.startDrawableAnimation(statusIcon);
    }

    protected void showDeclined() {
        applyStatusStyle(PaymentStatusStyle.DECLINED);

        final ArrayList<PaymentItem> items = paymentResult.getItems();

        SwrveManager.getTracker().trackPurchaseDeclined(items);

        statusIcon.setImageDrawable(ViewUtils.getTintedDrawable(
                getContext(), statusIconIds[PaymentStatusStyle.DECLINED.ordinal()],
                android.R.color.white));
    }

    /**
     * The reply goes to PaymentCallback: success calls onPaymentItemLoaded, failure leaves the
     * screen.
     */
    protected void loadPaymentItem() {
        // Uses the ref and gateway URL of the current paymentResult, so after onPaymentItemLoaded
        // replaces the result, the next request uses the rebuilt result's values.
        Logger.logMessage(TAG, "loadPaymentItem()");
        paymentLoader.loadItem(paymentResult.getRef(), paymentCallback, paymentResult.getGatewayUrl());
    }

    protected void onPaymentItemLoaded() {
        // Reads the payment that PaymentManager cached from the last load; the callback itself
        // carries no data.
        final Payment2 payment = paymentLoader.getCurrentPayment();

        Logger.logMessage(TAG, "onPaymentItemLoaded(), payment = " + payment);

        if (payment != null && payment.getStatus() != null) {
            final ArrayList<PaymentItem> items = paymentResult.getItems();

            // Still pending: the first round converts the result once into one whose method is
            // SUCCEEDED, keeping the gateway URL, and then polls again. Later rounds skip the
            // rebuild because the method already equals SUCCEEDED and go straight to another load.
            if (PaymentStatusStyle.fromStatus(payment.getStatus()).equals(PaymentStatusStyle.PENDING)) {
                if (!LoadStatus.SUCCEEDED.equals(paymentResult.getMethod())) {
                    paymentResult = new PaymentResult(payment, LoadStatus.SUCCEEDED, paymentResult.getGatewayUrl());
                    paymentResult.setItems(PaymentItem.withPositions(items, payment.getItems()));

                    if (!paymentResult.isValid()) {
                        showToast(R.string.something_wrong);
                        goBack();
                        return;
                    }
                }

                loadPaymentItem();

            } else {
                // Final status: the gateway URL is dropped (null), and item positions are merged
                // from the old items and the payment's items before validation.
                paymentResult = new PaymentResult(payment, LoadStatus.SUCCEEDED, null);
                paymentResult.setItems(PaymentItem.withPositions(items, payment.getItems()));

                if (paymentResult.isValid()) {
                    showCurrentStatus();
                } else {
                    showToast(R.string.something_wrong);
                    goBack();
                }
            }

        } else {
            // The message only says whether payment was null; a non-null payment reaching this
            // branch had a null status.
            Logger.reportError(TAG, "invalid payment " + (payment != null ? "!=" : "==") + "null");
            showToast(R.string.something_wrong);
            goBack();
        }
    }

    protected void showCurrentStatus() {
        setScreenState(paymentResult.getStatus());
    }

    /**
     * An inner class so it can call the fragment's methods; the single instance in paymentCallback
     * is reused for every poll.
     */
    private class PaymentCallback implements AsyncCallback {

        @Override
        public void onSucceeded() {
            onPaymentItemLoaded();
        }

        @Override
        public void onFailed(int code, String text) {
            // Any load failure ends the flow by leaving the screen with a generic error toast; no
            // retry is made.
            Logger.reportError(TAG, "load payment item failed " + code + " " + text);
            showToast(R.string.something_wrong);
            goBack();
        }
    }
}

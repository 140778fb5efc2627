/*
 * Carries one payment from sending through to a result screen, with all steps sharing state
 * through the protected fields and the PaymentManager singleton. A subclass fills payment, items
 * and pendingMessage and calls submitPayment. A send failure goes to showPaymentError. A
 * successful send leads to createPayment, which takes the id the manager assigned and asks it to
 * load that payment. The load outcome becomes a LoadStatus that createPaymentState turns into a
 * PaymentResult, and handlePaymentResult gives that result to the hosting activity or shows a
 * toast.
 */
package com.mimevan.android.common.fragments.payment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.mimevan.android.common.activities.BaseFragmentHostActivity_;
import com.mimevan.android.common.activities.RechargeActivity;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.fragments.account.ContactUsFragment2;
import com.mimevan.android.common.model.LayoutConfig;
import com.mimevan.android.common.model.LoadStatus;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.model.PaymentResult;
import com.mimevan.android.common.model.PaymentStatusStyle;
import com.mimevan.android.common.model.PaymentTotals;
import com.mimevan.android.common.services2.FeatureManager;
import com.mimevan.android.common.payment.PaymentManager;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.R;
import com.mimevan.api.Payment2;
import com.mimevan.api.Payment2Item;
import com.mimevan.api.listener.AsyncCallback;

import java.util.ArrayList;

/**
 * Shared payment flow: submitPayment, then PurchaseCallback, then createPayment and loadItem,
 * then ItemLoadCallback and handlePaymentResult. Subclasses supply the menu item that is disabled
 * while progress shows.
 */
public abstract class BasePaymentFragment extends BaseFragment {

    private static final Class<?> TAG = BasePaymentFragment.class;
    /**
     * Set only by summarizeItems and stays null until then; a null value makes showItemsSummary
     * report an error and leave the screen.
     */
    private PaymentTotals.Summary itemsSummary;

    /**
     * Passed to loadItem and into every PaymentResult; createPaymentState sets it to null once a
     * loaded payment is no longer pending, and it stays null for later results.
     */
    protected String pendingMessage;

    /**
     * Singleton whose current payment and created payment id carry the state between the send and
     * load steps.
     */
    protected PaymentManager paymentManager = PaymentManager.getInstance();
    protected String paymentRef;
    protected Payment2 payment;
    /**
     * Must be non-null before a PAYMENT_ITEM_NOT_LOADED result is built, because
     * createPaymentState copies it with addAll.
     */
    protected ArrayList<PaymentItem> items;

    /**
     * Second-stage callback: a loaded payment becomes SUCCEEDED, and a failed load becomes
     * PAYMENT_ITEM_NOT_LOADED no matter which error code comes back.
     */
    private class ItemLoadCallback implements AsyncCallback {
        @Override
        public void onSucceeded() {
            handlePaymentResult(LoadStatus.SUCCEEDED);
        }

        @Override
        public void onFailed(int errorCode, String errorDesc) {
            handlePaymentResult(LoadStatus.PAYMENT_ITEM_NOT_LOADED);
        }
    }

    protected void summarizeItems() {
        // With null items the previous summary, or null, is kept.
        if(items != null) {
            itemsSummary = PaymentTotals.summarize(items);
        }
    }

    /**
     * First-stage callback for sendPayment: success moves on to fetching the created payment, and
     * failure passes the server's code and text to showPaymentError.
     */
    private class PurchaseCallback implements AsyncCallback {
        @Override
        public void onSucceeded() {
            createPayment();
        }

        @Override
        public void onFailed(int errorCode, String errorDesc) {
            showPaymentError(errorCode, errorDesc);

        }
    }

    protected void showPaymentError(int errorCode, @NonNull String errorDesc) {
        // Hides progress before any dialog. A 503 offers a retry that shows progress again, which
        // also disables the menu item, and resends the same payment field.
        hideProgress();

        if (errorCode == 503) {
                MaterialDialogWrapper.create(getActivity())
                    .getDialogBuilder()
                    .content(R.string.bad_connection_error_description)
                    .positiveText(R.string.try_again)
                    .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog materialDialog,
                                                @NonNull com.afollestad.materialdialogs.DialogAction dialogAction) {
                                showProgress();
                                submitPayment();
                            }
                        })
                  .show();
        } else {
                // Other codes show the server's own description, with a button that opens the
                // contact screen.
                MaterialDialogWrapper.create(getActivity())
                    .getDialogBuilder()
                    .content(errorDesc)
                    .positiveText(R.string.contact_us)
                    .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog materialDialog,
                                         @NonNull com.afollestad.materialdialogs.DialogAction dialogAction) {
                            BaseApplication.getNavigator().navigate(
                                    BaseFragmentHostActivity_.builder(BasePaymentFragment.this)
                                            .fragmentName(ContactUsFragment2.class.getName()))
                                    .start();
                            }

                        })
                    .show();

            // 400 responses and dev-enabled builds are not reported; every other non-503 failure
            // is logged as an error.
            if (errorCode != 400 && !FeatureManager.getInstance().isDevEnabled()) {
                Logger.reportError(TAG, "Not a network error when send payment: " + errorCode + " : " + errorDesc);
            }
        }
    }

    protected void handlePaymentResult(@NonNull LoadStatus loadState) {
        PaymentResult result = createPaymentState(loadState);

        // On an invalid result the host activity is left alone and only a toast is shown.
        if (result.isValid()) {
            ((RechargeActivity) getActivity()).showTransaction(result);
        } else {
            showToast(R.string.something_wrong);
        }
    }

    protected void setMenuItemEnabled(boolean isEnabled) {
        MenuItem menuItem = getMenuItem();
        // The subclass may return null, and then nothing is changed.
        if (menuItem != null) {
            menuItem.setEnabled(isEnabled);
        }
    }

    protected @Nullable
    abstract MenuItem getMenuItem();

    @Override
    public void showProgress() {
        // Disables the action first so it cannot fire again while progress shows; nothing in this
        // class enables it again.
        setMenuItemEnabled(false);
        super.showProgress();
    }

    @Override
    public void showProgressWithBackground(int backgroundColor) {
        setMenuItemEnabled(false);
        super.showProgressWithBackground(backgroundColor);
    }

    protected PaymentResult createPaymentState(@NonNull LoadStatus loadState) {
        // Local variable that hides the payment field; any LoadStatus not listed below leaves it
        // null in the result.
        Payment2 payment = null;
        switch (loadState) {
            case TOP_UP_ITEM_NOT_LOADED:
                // Reuses the manager's current payment but forces it to pending with an empty
                // message.
                payment = paymentManager.getCurrentPayment();
                if (payment != null) {
                    payment.setStatus(Payment2.Status.kPending);
                    payment.setStatusMessage("");
                }
                break;
            case PAYMENT_ITEM_NOT_LOADED:
                payment = new Payment2();
                ArrayList<Payment2Item> items2 = new ArrayList<>();
                items2.addAll(items);
                payment.setItems(items2);
                payment.setRef(paymentRef);
                payment.setStatus(Payment2.Status.kPending);
                payment.setStatusMessage("");
                break;
            case SUCCEEDED:
                payment = paymentManager.getCurrentPayment();
                if (payment != null) {
                    PaymentStatusStyle statusStyle = PaymentStatusStyle.fromStatus(payment.getStatus());
                    // Keeps pendingMessage only while the loaded status still maps to PENDING; any
                    // other status clears it for good.
                    if (!PaymentStatusStyle.PENDING.equals(statusStyle)) {
                        pendingMessage = null;
                    }
                }
                break;
        }

        PaymentResult result =  new PaymentResult(payment, loadState, pendingMessage);
        result.setItems(items);
        return result;
    }

    /**
     * Overridable hook that by default shows only the items' price total as the title.
     */
    protected void showSummary() {
        showItemsSummary();
    }

    /**
     * Shows activity title with priceTotal
     */
    protected final void showItemsSummary() {
        // A missing summary or a summary with no priceTotal are treated alike.
        if(itemsSummary != null && itemsSummary.priceTotal != null) {
            LayoutConfig layoutConfig = LayoutConfig.builder()
                    .scale(LayoutConfig.defaultScale, 0.62f)
                    .defaults()
                    .build();
            setActivityTitle(CommonUtils.formatPrice(itemsSummary.priceTotal, layoutConfig));
        } else {
            Logger.reportError(TAG, "Wrong fragment parameters, mItemsSummary == null");
            goBack();
        }
    }

    protected void submitPayment(){
        // The payment field must already be set; a retry resends the same object.
        paymentManager.sendPayment(payment, new PurchaseCallback());
    }

    protected void createPayment() {
        // Read only after a successful send, so the id belongs to the payment just created.
        paymentRef = paymentManager.getCreatedPaymentId();
        paymentManager.loadItem(paymentRef, new ItemLoadCallback(), pendingMessage);
    }

}

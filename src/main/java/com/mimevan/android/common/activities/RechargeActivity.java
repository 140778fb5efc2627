/*
 * Base for screens that pay for a list of PaymentItem values. The static starters record an
 * add-to-cart event and pass the items plus a generated transaction id as intent extras.
 * Subclasses fill items and itemsKey, call initFragment or initFragmentIfNeeded to show the
 * payment fragment, and call showTransaction to move to a result screen. Missing items or a null
 * fragment from a factory end the activity.
 */
package com.mimevan.android.common.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mimevan.android.common.analytics.facebook.FacebookEventTracker;
import com.mimevan.android.common.analytics.swrve.SwrveManager;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.fragments.payment.BasePaymentFragment;
import com.mimevan.android.common.fragments.paymentresult.PaymentResultFragment;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.model.PaymentResult;

import java.util.ArrayList;
import java.util.UUID;

@SuppressLint("Registered")
public abstract class RechargeActivity extends FragmentHostActivity {

    private static final Class<?> LOG_TAG = RechargeActivity.class;

    protected ArrayList<PaymentItem> items;
    protected String itemsKey;

    public static void startWithItem(@NonNull Context context, @NonNull Intent intentFrom, @NonNull PaymentItem item, @NonNull String logTarget) {
        ArrayList<PaymentItem> items = new ArrayList<>();
        items.add(item);
        startWithItems(context, intentFrom, items, logTarget);
    }

    /**
     * The same random UUID goes to the Facebook event and to the extras, so both carry one
     * transaction id. intentFrom is modified in place and then started.
     */
    public static void startWithItems(@NonNull Context context, @NonNull Intent intentFrom, @NonNull ArrayList<PaymentItem> items, @NonNull String logTarget) {
        SwrveManager.getTracker().trackAddedToCart(items, logTarget);
        String transactionId = UUID.randomUUID().toString();
        FacebookEventTracker.getInstance().trackAddedToCart(items, transactionId);
        intentFrom.putExtra("arg.PAYMENT_ITEMS", items);
        intentFrom.putExtra("arg.RECHARGE_INNER_TRANSACTION_ID", transactionId);
        context.startActivity(intentFrom);
    }

    @Nullable
    protected abstract BasePaymentFragment createItemsFragment(@NonNull ArrayList<PaymentItem> items, @Nullable String logTarget);

    @Nullable
    protected abstract BasePaymentFragment createItemsFragmentForArgs(@NonNull ArrayList<PaymentItem> items, @Nullable String logTarget);

    @Nullable
    protected abstract PaymentResultFragment createTransactionFragment(@NonNull PaymentResult transaction);

    /**
     * Replaces the host's fragment setup with nothing, so no fragment appears until initFragment
     * or initFragmentIfNeeded is called.
     */
    @Override
    protected void setupFragment() {

    }

    protected void checkItemsPresent() {
        // Finishes without showing the error toast, unlike the init methods.
        if (items == null || items.isEmpty()) {
            Logger.reportError(LOG_TAG, "Fragment without necessary extras, intent = " +  getIntent());
            finish();
        }
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    public void initFragment(boolean addToBackStack) {
        if (items == null || items.isEmpty()) {
            // A null list logs "init(), mItems ==", and an empty list logs "init(),
            // mItems.isEmpty() = true".
            Logger.reportError(LOG_TAG,
                    "init(), mItems" + (items == null ? " ==" : ".isEmpty() = " + items.isEmpty())
            );
            showLoadingError(true);
        } else {
            // Uses the args variant of the factory and lets the caller decide whether the fragment
            // goes on the back stack.
            BasePaymentFragment fragment = createItemsFragmentForArgs(items, itemsKey);
            if (fragment != null) {
                showFragment(fragment, addToBackStack);
            } else {
                showLoadingError(true);
            }
        }
    }

    protected void initFragmentIfNeeded() {
        // After recreation the fragment manager already holds the payment fragment, so nothing is
        // added.
        if (!lifecycleHelper.isStateRestored()) {
            if (items == null || items.isEmpty()) {
                Logger.reportError(LOG_TAG,
                        "init(), mItems" + (items == null ? " ==" : ".isEmpty() = " + items.isEmpty())
                );
                showLoadingError(true);
            } else {
                BasePaymentFragment fragment = createItemsFragment(items, itemsKey);
                if (fragment != null) {
                    showFragment(fragment, false);
                } else {
                    showLoadingError(true);
                }
            }
        }
    }

    public void showTransaction(@NonNull PaymentResult transactionResult) {
        PaymentResultFragment transactionFragment = createTransactionFragment(transactionResult);
        if (transactionFragment != null) {
            // Only the result fragment's class name and arguments go to the new host activity;
            // this instance is never shown, and the recharge screen then finishes.
            BaseApplication.getNavigator()
                    .navigate(BaseFragmentHostActivity_.builder(this).fragmentName(transactionFragment.getClass().getName()).fragmentArgs(transactionFragment.getArguments()))
                    .start();
            finish();
        } else {
            showLoadingError(true);
        }
    }

}

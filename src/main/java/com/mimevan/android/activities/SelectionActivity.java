/*
 * Fills in the screens of the recharge flow. A list of payment items becomes a payment-methods
 * picker, the args variant becomes a card payment fragment, and a payment result becomes this
 * app's result fragment. The title argument is passed on as a transaction id in both item
 * factories.
 */
package com.mimevan.android.activities;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mimevan.android.common.activities.RechargeActivity;
import com.mimevan.android.common.fragments.payment.BasePaymentFragment;
import com.mimevan.android.common.fragments.payment.PaymentMethodsFragment2;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.model.PaymentResult;
import com.mimevan.android.fragments.CardPaymentFragment;
import com.mimevan.android.fragments.PaymentResultFragment;

import java.util.ArrayList;

public class SelectionActivity extends RechargeActivity {

    @Override
    @Nullable
    protected BasePaymentFragment createItemsFragment(@NonNull ArrayList<PaymentItem> items,
                                                      @Nullable String title) {
        return PaymentMethodsFragment2.newBuilder()
                .setPaymentItems(items)
                .setTransactionId(title)
                .build();
    }

    @Nullable
    @Override
    protected com.mimevan.android.common.fragments.paymentresult.PaymentResultFragment createTransactionFragment(@NonNull PaymentResult result) {
        return PaymentResultFragment.builder()
                .setTransactionResult(result)
                .build();
    }

    @Override
    @Nullable
    protected BasePaymentFragment createItemsFragmentForArgs(@NonNull ArrayList<PaymentItem> items,
                                                             @Nullable String title) {
        // The same items and title as createItemsFragment, but the title becomes the card
        // fragment's inner transaction id.
        return CardPaymentFragment.builder()
                .paymentItems(items)
                .rechargeInnerTransactionId(title)
                .build();
    }

}

/*
 * Drives a payment-history screen inside the child container R.id.content. showInitialScreen puts
 * a progress fragment there and starts loadHistory, whose callback then swaps in either an error
 * fragment or the points history list. Each change replaces whatever the container held, so only
 * one of the three is shown at a time. onCreate reports the screen to the application's onLogin
 * hook, and onResume sets the title.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.common.fragments.ProgressFragment;
import com.mimevan.api.listener.AsyncCallback;

public class AccountPaymentHistoryBaseFragment extends MimevanFragment {

    protected AccountPaymentHistoryBaseFragment() {}

    protected void showInitialScreen() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content,
                        ProgressFragment.builder().build())
                .commit();
        // Loading starts after the progress transaction is committed, and transactions run in
        // commit order, so the later result screen replaces the spinner rather than being covered
        // by it.
        loadHistory();
    }

    /**
     * errorId is not used here; only the message text reaches the error fragment.
     */
    protected void showErrorScreen(int errorId, String error) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content,
                        LoadableErrorFragment.newBuilder()
                                .errorMessage(
                                        String.format("%s",
                                                error))
                                .build()).commit();
    }

    protected void loadHistory() {
        // The callback carries no data; on success the list fragment reads the stored history from
        // the same credits manager itself.
        MimevanApplication.getApp().getUserSession().getCreditsManager().requestPurchaseHistory(new AsyncCallback() {
            @Override
            public void onFailed(int errorid, String error) {
                showErrorScreen(errorid, error);
            }

            @Override
            public void onSucceeded() {
                showHistoryList();
            }
        });
    }


    protected void showHistoryList() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content,
                        PointsHistoryFragment.builder().build())
                .commit();
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "screen.account.payment_history";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MimevanApplication.getApp().onLogin("ScreenAccountPaymentHistory");
    }

    @Override
    public void onResume() {
        super.onResume();

        setScreenTitle(R.string.account_credit_history);

    }
}

/*
 * Hosts the auto-recharge screen and, on each resume with a logged-in account, shows progress and
 * asks the shared credits object to load the auto-recharge info. LoadCallback routes the result.
 * On success, showContentForStatus reads the info back from credits and places one child fragment
 * into screen_content, chosen by status. On failure, showError toasts the message and finishes the
 * activity. Enabled, disabled and pending go to the form, error goes to the error screen, and
 * limit-reached goes to the limit screen. Missing info, or info without a recharge, goes to the
 * no-saved-card screen.
 */
package com.mimevan.android.common.fragments.autorecharge;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.widget.Toast;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.model.AutoRechargeInfoEx;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.R;
import com.mimevan.api.AutoRecharge;
import com.mimevan.api.AutoRechargeInfo;
import com.mimevan.api.listener.AsyncCallback;

public class AutoRechargeContainerFragment
        extends BaseFragment {

    private static final String TAG = AutoRechargeContainerFragment.class.getName();

    @UiThread
    protected void showContentForStatus() {
        hideProgress();
        BaseFragment f = null;
        // The info is read from credits after the load, not passed through the callback, so this
        // shows whatever credits holds at that moment.
        AutoRechargeInfo autoRecharge = BaseApplication.getInstance().getCredits().autoRechargeInfo();

        if (autoRecharge != null && autoRecharge.getAutoRecharge() != null) {
            AutoRecharge.Status rechargeState = autoRecharge.getAutoRecharge().getStatus();
            Bundle args = new Bundle();
            // Every status child gets the same wrapped info under "arg.autorecharge"; the form
            // reads it back from that key in readArguments.
            args.putParcelable("arg.autorecharge", new AutoRechargeInfoEx(autoRecharge));
            switch (rechargeState) {
                case kAutoRechargeEnabled:
                case kAutoRechargeDisabled:
                case kAutoRechargePending:
                    f = AutoRechargeFormFragment.newBuilder()
                            .arg(args)
                            .build();
                    break;
                case kAutoRechargeError:
                    f = AutoRechargeErrorFragment.newBuilder()
                            .arg(args)
                            .build();
                    break;
                case kAutoRechargeLimitReached:
                    f = AutoRechargeLimitFragment.builder()
                            .arg(args)
                            .build();
                    break;
                default:
                    break;
            }
        } else {
            f = AutoRechargeNoSavedCardFragment.builder().build();
        }

        // commitAllowingStateLoss lets the swap go through even if the result arrives after the
        // fragment's state was saved, where commit() would throw.
        getChildFragmentManager().beginTransaction().replace(R.id.screen_content, f).commitAllowingStateLoss();
    }

    @UiThread
    protected void showError(String error) {
        // The application context is used for the toast, so it does not depend on the activity
        // that is finished on the next line.
        Context context = BaseApplication.getInstance();
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "screen.account.auto_recharge";
    }

    @Override
    public void onResume() {
        super.onResume();

        setActionBarTitle(this, R.string.pm_auto_recharge);
        // When not logged in, nothing is loaded and no child fragment is placed.
        if (AccountManager2.getInstance().isLoggedIn()) {
            showProgress();
            // The listener is set before the load starts, so it is in place whenever the load
            // reports back.
            BaseApplication.getInstance().getCredits().setLoadAutoRechargeListener(new LoadCallback());
            BaseApplication.getInstance().getCredits().loadAutoRechargeInfo();
        }
    }

    private class LoadCallback implements AsyncCallback {

        @Override
        public void onFailed(int errorCode, String errorDescr) {
            showError(errorDescr);
        }

        @Override
        public void onSucceeded() {
            showContentForStatus();
        }
    }
}

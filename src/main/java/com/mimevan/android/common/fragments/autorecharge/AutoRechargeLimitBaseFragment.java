/*
 * Base for the limit-reached screen. It writes the maximum limit into a message view and can open
 * contact-us and close the activity. A subclass binds limitMessageView and sets autoRecharge
 * before showLimitMessage runs.
 */
package com.mimevan.android.common.fragments.autorecharge;

import android.util.Log;
import android.widget.TextView;

import com.mimevan.android.common.activities.BaseFragmentHostActivity_;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.fragments.account.ContactUsFragment2;
import com.mimevan.android.common.model.AutoRechargeInfoEx;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.R;

public class AutoRechargeLimitBaseFragment extends BaseFragment {

    private static final String TAG = AutoRechargeLimitBaseFragment.class.getName();

    protected TextView limitMessageView;
    protected AutoRechargeInfoEx autoRecharge;

    protected void showLimitMessage() {
        // If the limit or its currency is missing, it only logs and leaves the message as it is;
        // autoRecharge itself must be non-null. Otherwise the header receives the formatted price,
        // a space, then the uppercased currency code, such as "<price> USD".
        if (autoRecharge.getMaxLimit() == null || autoRecharge.getMaxLimit().getCurrency() == null) {
            Log.e(TAG, "wrong autorecharge object");
        } else {
            limitMessageView.setText(getString(R.string.pm_autorecharge_limit_message_header,
                    String.format("%s %s", PriceFormatter.getPriceWithCurrencyStr(autoRecharge.getMaxLimit(), "%s%s"), autoRecharge.getMaxLimit().getCurrency().getCode().toUpperCase()))
            );
        }
    }

    /**
     * Opens the same contact-us target as AutoRechargeBaseFragment.onBuyCreditsClicked, then
     * finishes the current activity.
     */
    protected void navigateToAccount() {
        BaseApplication.getNavigator()
                .navigate(BaseFragmentHostActivity_.builder(this).fragmentName(ContactUsFragment2.class.getName()))
                .start();

        getActivity().finish();
    }


    @Override
    public void onResume() {
        super.onResume();

        setActionBarTitle(this, R.string.pm_auto_recharge);
    }
}

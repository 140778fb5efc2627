/*
 * Shared base for the credit-purchase screens. It holds a text view for subclasses, opens the
 * contact fragment in a host activity, and sets the activity title on every resume.
 */
package com.mimevan.android.buy;

import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.fragments.account.ContactUsFragment2;

public class BuyBaseFragment extends BaseFragment {

    protected TextView textView;

    protected void openCredits() {
        FragmentHostActivity_.intent(this)
                .fragmentClassName(ContactUsFragment2.class.getName())
                .start();
    }

    @Override
    public void onResume() {
        super.onResume();

        setActivityTitle(getString(R.string.pm_buy_credit));
    }
}

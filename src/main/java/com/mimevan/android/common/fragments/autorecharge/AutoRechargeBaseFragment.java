/*
 * Base for the auto-recharge screens. Its one action, onBuyCreditsClicked, opens the contact-us
 * fragment in a new host activity and then finishes the current activity.
 */
package com.mimevan.android.common.fragments.autorecharge;

import com.mimevan.android.common.activities.BaseFragmentHostActivity_;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.fragments.account.ContactUsFragment2;

public class AutoRechargeBaseFragment
        extends BaseFragment {

    protected void onBuyCreditsClicked() {

        BaseApplication.getNavigator()
                .navigate(BaseFragmentHostActivity_.builder(this).fragmentName(ContactUsFragment2.class.getName()))
                .start();

        // Finishing after start() closes the current activity, so the user does not come back to
        // this screen from contact-us.
        this.getActivity().finish();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

}

/*
 * Shared base for the auto-recharge screens: each resume sets the action bar title, and finishFlow
 * hands the current context to the navigator before finishing the hosting activity.
 */
package com.mimevan.android.common.fragments.autorecharge;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.R;

/**
 * Base fragment for Auto-Recharge, not annotated
 */
public class AutoRechargeFragment extends BaseFragment {

    protected void finishFlow() {
        BaseApplication.getNavigator().onContextReady(getContext());
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(this, R.string.pm_auto_recharge);
    }
}

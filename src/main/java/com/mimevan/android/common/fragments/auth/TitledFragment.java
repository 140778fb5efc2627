/*
 * Base for auth screens that shows a title in an optional TextView and tells the hosting
 * AuthFlowActivity which screen is current. onResume registers the subclass's getScreen value
 * together with this fragment, and onPause clears both, so the host only tracks the resumed
 * screen.
 */
package com.mimevan.android.common.fragments.auth;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.mimevan.android.common.activities.AuthFlowActivity;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.model.AuthScreen;

public abstract class TitledFragment extends BaseFragment {

    protected TextView titleView;

    public void setTitle(String title) {
        // This does nothing until titleView is bound.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected abstract AuthScreen getScreen();

    public AuthFlowActivity getHostActivity() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof AuthFlowActivity) {
            return (AuthFlowActivity) activity;
        } else {
            return null;
        }
    }

    @Override
    public void onPause() {
        // The cleared state uses explicit null casts and is reset before super.onPause, the
        // reverse of onResume, which sets it after super.onResume.
        if (getActivity() instanceof AuthFlowActivity) {
            ((AuthFlowActivity) getActivity()).setCurrentState((AuthScreen) null, (Fragment) null);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof AuthFlowActivity) {
            ((AuthFlowActivity) getActivity()).setCurrentState(getScreen(), this);
        }
    }
}

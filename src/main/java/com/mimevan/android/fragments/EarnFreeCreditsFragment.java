/*
 * Loads the referral promotion through the shared PromotionManager. On success it puts an
 * InviteFriendsSystemFragment holding the referral into the child container; on error it shows a
 * toast and broadcasts a request to open the default drawer screen. A load starts on resume when
 * the manager is idle. One also starts on each LOAD_PROMOTIONS_FREE broadcast received between
 * onResume and onStop.
 */
package com.mimevan.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.mimevan.android.FragmentTag;
import com.mimevan.android.R;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.common.model.ResultCallback;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;
import com.mimevan.android.common.services2.PromotionManager;

public class EarnFreeCreditsFragment extends MimevanFragment {

    private static final String TAG = EarnFreeCreditsFragment.class.getName();
    private PromotionManager referralRepository = PromotionManager.getInstance();
    /**
     * Set when a request starts and never cleared in this class, so each instance sends at most
     * one request through loadReferral.
     */
    private boolean referralLoading;

    private final BaseBroadcastReceiver eventReceiver = new FragmentBroadcastReceiver() {
        @Override
        public void onSafeReceive(Context context, Intent intent) {
            // Every intent received triggers a load; the action filter is given at registration in
            // onResume.
            loadReferral();
        }
    };

    protected void reloadReferral() {
        loadReferral();
    }

    protected void showReferral(PromotionInfo referral) {
        hideProgress();
        // show sharing options
        BaseInviteFriendsFragment fragment = InviteFriendsSystemFragment.builder().setReferral(referral).build();
        // The child fragment manager is used, so the sharing UI sits inside this fragment's
        // fragment_container.
        getChildFragmentManager()
                .beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    protected void showError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        // Leaves this screen by broadcasting a request to open the default drawer screen.
        Intent navigationIntent = new Intent("com.mimevan.common.action.OPEN_DRAWER_SCREEN");
        navigationIntent.putExtra("extra.DRAWER_SCREEN_ID", FragmentTag.getDefault());
        BaseBroadcastReceiver.sendBroadcast(navigationIntent);
    }

    protected void loadReferral() {
        // Loads only if the shared manager is idle and this fragment has not started a request.
        if (referralRepository.isIdle() && !referralLoading) {
            referralLoading = true;
            showProgress();

            referralRepository.loadReferralPromotion(new ResultCallback<PromotionInfo>() {
                @Override
                public void onError(int i, String message) {
                    Log.e(TAG, message);
                    showError(message);
                }

                @Override
                public void onSuccess(PromotionInfo event) {
                    Log.i(TAG, "Referral received " + event);
                    showReferral(event);
                }
            });
        }
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "screen.earn_free_credit";
    }

    @Override
    public void onResume() {
        super.onResume();

        eventReceiver.register(this, "com.mimevan.common.event.LOAD_PROMOTIONS_FREE");

        // If the manager is busy, only progress is shown and no request is sent from here.
        if (!referralRepository.isIdle()) {
            showProgress();
        }
        else {
            loadReferral();
        }
        setScreenTitle(R.string.account_earn_free_credits);
        broadcastFragmentOpened(R.string.menu_earn_free_credits);
    }

    @Override
    public void onStop() {
        // Paired with the registration in onResume, so broadcasts that arrive while stopped are
        // not received.
        eventReceiver.unregister(this);
        super.onStop();
    }
}

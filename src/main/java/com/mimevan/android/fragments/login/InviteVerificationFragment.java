/*
 * Decides, on first creation, whether a stored invite code still needs verifying, and verifies it
 * when checkPlayServices runs; a 404 answer leads to a promotion screen. onCreate skips all of
 * this when autologin is on and a username and password are saved. Otherwise it restores the
 * invite code from its backup if the primary slot is empty, and keeps it in pendingInviteCode
 * while no referrer username is stored. checkPlayServices consumes that pending code once through
 * verifyInvite, whose callbacks either clear the stored codes or load the promotion.
 * credentialStore is not assigned in this class and must be set before onCreate reads it.
 */
package com.mimevan.android.fragments.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.mimevan.android.R;
import com.mimevan.android.UserPrefs;
import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.fragments.auth.WelcomeFragment;
import com.mimevan.android.common.model.AuthScreen;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.common.model.ResultCallback;
import com.mimevan.android.common.services2.LoginManager;
import com.mimevan.android.common.services2.PromotionManager;
import com.mimevan.android.fragments.PromotionFragment;
import com.mimevan.android.fragments.RateListFragment;
import com.mimevan.android.call.ReferrerPreferences;
import com.mimevan.api.listener.AsyncCallback;

public class InviteVerificationFragment extends WelcomeFragment {

    private static final Class<?> TAG = InviteVerificationFragment.class;

    protected ReferrerPreferences credentialStore;

    /**
     * Runs the deferred verification at most once per pending code: the field is cleared right
     * after verifyInvite starts, so a second call does nothing.
     */
    protected void checkPlayServices() {
        if (!TextUtils.isEmpty(pendingInviteCode)) {
            verifyInvite(pendingInviteCode);
            pendingInviteCode = null;
        }
    }

    protected void startHostActivity() {
        FragmentHostActivity_
                .intent(this)
                .fragmentClassName(RateListFragment.class.getName())
                .theme(R.style.Mimevan_Theme_NoActionBar_Def)
                .online(Boolean.valueOf(false))
                .start();
    }

    /**
     * On success, both the invite code and its backup are removed. On 404, the promotion for the
     * code is requested through loadPromotion and shown. Any other failure is only logged.
     */
    protected void verifyInvite(final String inviteCode) {
        showProgress();
        // checkDeviceId is not given the invite code; inviteCode is used only on the 404 path.
        LoginManager.getInstance().checkDeviceId(new AsyncCallback() {
            @Override
            public void onSucceeded() {
                hideProgress();
                credentialStore.getReferrer().remove();
                credentialStore.getReferrerBackup().remove();
            }

            @Override
            public void onFailed(int code, String message) {
                hideProgress();
                if (code == 404) {
                    // Unlike the success path, this path leaves the stored invite code and its
                    // backup in place.
                    PromotionManager.getInstance().loadPromotion(inviteCode, new ResultCallback<PromotionInfo>() {

                        @Override
                        public void onSuccess(PromotionInfo promotion) {
                            showPromotion(promotion);
                        }

                        @Override
                        public void onError(int code, String message) {
                            hideProgress();
                        }

                    });
                } else {
                    Logger.logInfoMessage(TAG, "Can't verify invite: " + message);
                }
            }
        });
    }

    protected void showPromotion(PromotionInfo promotion) {
        // Progress is hidden here as well, even though the 404 branch already hid it before
        // calling loadPromotion.
        hideProgress();

        getHostActivity().showScreen(AuthScreen.PROMOTION, PromotionFragment.newBuilder().setPromotion(promotion).args());
    }

    /**
     * Set only in onCreate and cleared by checkPlayServices; null or empty means nothing is
     * waiting to be verified.
     */
    private String pendingInviteCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation fills pendingInviteCode; after recreation from saved state it
        // stays null.
        if (savedInstanceState == null) {
            UserPrefs settings = UserPrefs.getInstance4();
            boolean isAutologin = settings.isAutologin();
            boolean savedCredentials = !TextUtils.isEmpty(settings.getUsername()) && !TextUtils.isEmpty(settings.getPassword());

            if (isAutologin && savedCredentials) {
                return;
            }

            String inviteCode = credentialStore.getReferrer().get();
            String backupCode = credentialStore.getReferrerBackup().get();
            // Fall back to the backup copy when the primary invite code is missing.
            if (TextUtils.isEmpty(inviteCode) && !TextUtils.isEmpty(backupCode)) {
                credentialStore.getReferrer().put(backupCode);
                // The backup is moved rather than copied, so afterwards only the primary slot
                // holds the code.
                credentialStore.getReferrerBackup().remove();
                inviteCode = backupCode;
            }

            String referrerUsername = credentialStore.getReferrerUsername().get();
            // A code is pending only while no referrer username is stored, the same test that
            // SavedCredentialsFragment.getReferralCode uses.
            if (!TextUtils.isEmpty(inviteCode) && TextUtils.isEmpty(referrerUsername)) {
                pendingInviteCode = inviteCode;
            }
        }
    }
}

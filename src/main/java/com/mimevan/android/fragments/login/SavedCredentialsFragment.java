/*
 * Ties sign-up to a stored invite. While an invite code exists and no referrer username is stored,
 * getReferralCode returns that code, and showWelcomeDialog records the new username; after that,
 * getReferralCode returns null. credentialStore must be set before either method runs, and
 * JoinNowFragment sets it in init_.
 */
package com.mimevan.android.fragments.login;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mimevan.android.call.ReferrerPreferences;

public class SavedCredentialsFragment extends com.mimevan.android.common.fragments.auth.join.JoinNowFragment {

    protected ReferrerPreferences credentialStore;

    @Override
    public void showWelcomeDialog(String username) {
        super.showWelcomeDialog(username);

        String inviteCode = credentialStore.getReferrer().get();
        String referrerUsername = credentialStore.getReferrerUsername().get();
        if (!TextUtils.isEmpty(inviteCode) && TextUtils.isEmpty(referrerUsername)) {
            credentialStore.getReferrerUsername().put(username);
        }
    }

    @Nullable
    @Override
    public String getReferralCode() {
        String inviteCode = credentialStore.getReferrer().get();
        String referrerUsername = credentialStore.getReferrerUsername().get();
        return !TextUtils.isEmpty(inviteCode) && TextUtils.isEmpty(referrerUsername) ? inviteCode : null;
    }
}

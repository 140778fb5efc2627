/*
 * Base activity for screens that need a signed-in user. It starts in onReady, which
 * PermissionActivity calls once the app is initialized. If a username and a password are both
 * stored, it places the subclass fragment, with sign-in arguments, into the shared container.
 * Otherwise it reports the state and opens the configured login action on the sign-in screen. Back
 * moves the whole task to the background instead of finishing.
 */
package com.mimevan.android.common.activities;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.fragments.auth.ScopedSignInProgressFragment;
import com.mimevan.android.common.model.AuthScreen;

public abstract class LoginRequiredActivity extends PermissionActivity {

    private static final Class<?> logTag2 = LoginRequiredActivity.class;
    private UserPrefs session = UserPrefs.getInstance();

    @Override
    protected void onReady() {
        String login = session.getUsername();
        String password = session.getPassword();

        // The password is never logged; only whether it is empty shows as "***".
        Logger.logDebug(logTag2, "onCreate(), login = " + login  + ", password = " + (TextUtils.isEmpty(password) ? "" : "***"));
        if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(password)) {
            Fragment fragment = createFragment();
            // The fragment is built and given its arguments even while state is restoring; it is
            // just not committed then.
            fragment.setArguments(ScopedSignInProgressFragment.newBuilder().setUsername(login).setPassword(password).args());

            // During recreation the fragment manager restores the fragment added earlier, so
            // committing a new one here would add a second fragment to the container.
            if (!restoringState) {
                getSupportFragmentManager().beginTransaction().replace(BaseActivity.fragmentContainerId, fragment).commitAllowingStateLoss();
            }
        } else {
            Logger.reportError(logTag2, "Try to restore state with login - " + (TextUtils.isEmpty(login) ? "" : "not ") +
                                        "empty and password - " + (TextUtils.isEmpty(password)  ? "" : "not ") + "empty" );
            Intent intent = new Intent(BaseApplication.getSettings().loginIntentAction);
            intent.putExtra("extra.LOGIN_ACTIVITY_FRAGMENT", AuthScreen.SIGN_IN);
            // CLEAR_TOP together with NEW_TASK starts the login screen in a cleared task, and this
            // activity stays behind it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @NonNull
    protected abstract Fragment createFragment();

    /**
     * Overrides PermissionActivity's default of true with the app setting. When it is false,
     * onCreate initializes at once and skips the permission request.
     */
    protected boolean isAuthRequired() {
        return BaseApplication.getSettings().loginRequired;
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}

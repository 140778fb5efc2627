/*
 * First screen of the auth flow. onCreate starts RegistrationIntentService only when Google Play
 * services are available, and shows the library's resolution dialog when the problem can be
 * resolved by the user. onResume hides the keyboard and sets the plain login background.
 * showWelcome jumps straight to sign-in when auto-login is saved, and openSignIn and openJoinNow
 * switch screens through the host AuthFlowActivity, doing nothing when it is absent.
 */
package com.mimevan.android.common.fragments.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mimevan.android.common.activities.AuthFlowActivity;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.model.AuthScreen;
import com.mimevan.android.common.services.RegistrationIntentService;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;

public class WelcomeFragment extends TitledFragment {

    /**
     * Returns false for any non-success result, whether or not a dialog was shown, so onCreate
     * skips starting the registration service.
     */
    private boolean checkPlayServices() {
        com.google.android.gms.common.GoogleApiAvailability apiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(getContext());
        // 0 means the services are available
        if (resultCode != 0) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(getActivity(), resultCode, 9000).show();
            } else {
                Log.i("BaseWelcomeFragment", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (checkPlayServices()) {
            Intent intent = new Intent(getContext(), RegistrationIntentService.class);
            getContext().startService(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.hideKeyboard(getView());
        setWindowBackground(ViewUtils.getAttrResourceId(getContext(), R.attr.loginScreenBg));
    }

    protected void showWelcome() {
        if (UserPrefs.getInstance().isAutologin()) {
            openSignIn();
        } else if (getView() != null) {
            // Keyboard hiding is posted to the view's queue with a 50 ms delay instead of running
            // now, and getView is read again when the runnable runs.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.hideKeyboard(getView());
                }
            }, 50L);
        }
    }

    protected void openSignIn() {
        AuthFlowActivity activity = getHostActivity();
        if (activity != null) {
            activity.showScreen(AuthScreen.SIGN_IN);
        }
    }

    protected void openJoinNow() {
        AuthFlowActivity activity = getHostActivity();
        if (activity != null) {
            activity.showScreen(AuthScreen.JOIN_NOW);
        }
    }

    @Override
    protected AuthScreen getScreen() {
        return AuthScreen.WELCOME;
    }
}

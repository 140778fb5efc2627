/*
 * Handles an activation deep link. onCreate checks that the intent is a VIEW of the configured
 * path, with non-empty login and code query parameters. It then either ends early through
 * handleActivationResult or points the inherited fragmentFullname and fragmentArgs at
 * AccountActivationFragment, which setupFragment later shows. The login is kept in a field so the
 * sign-in redirect and the saved credentials can use it. handleActivationResult turns each outcome
 * into a toast, a sign-in redirect or a return to the application's activity class, and finishes
 * this activity on every path.
 */
package com.mimevan.android.common.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.fragments.auth.AccountActivationFragment;
import com.mimevan.android.common.model.ActivationResult;
import com.mimevan.android.common.model.AuthScreen;
import com.mimevan.android.R;

/**
 * Account activation activity
 */
@SuppressLint("Registered")
public class ActivationLinkActivity extends FragmentHostActivity {

    private static final Class<?> logTag = ActivationLinkActivity.class;

    /**
     * The path and the parameter names come from string resources, read once through the
     * application context when the class is initialized.
     */
    private static final String deepLinkPath = BaseApplication.getAppContext().getString(R.string.deep_linking_path);
    private static final String loginParamName = BaseApplication.getAppContext().getString(R.string.deep_linking_param_login);
    private static final String codeParamName = BaseApplication.getAppContext().getString(R.string.deep_linking_param_code);

    private final AccountManager2 session = AccountManager2.getInstance();
    private final UserPrefs preferences = UserPrefs.getInstance();

    /**
     * Set only when the link path matches. It is read later by openActivationFragment, openSignIn
     * and the credential saving in handleActivationResult.
     */
    private String login;

    @Override
    public boolean isTrackable() {
        return false;
    }

    @Override
    public boolean requiresLogin() {
        // No login is required, so the link can be opened while signed out.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the hosted fragment is determined by the activation link only
        fragmentFullname = defaultFragmentName();
        // defaultFragmentName is not overridden here, so unless openActivationFragment runs,
        // fragmentFullname stays null and setupFragment finishes the activity.
        fragmentArgs = null;

        // The fragment is not added here. It is added later, when content is set and setupFragment
        // reads the fields chosen below.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Logger.logDebug(logTag, "Intent " + intent);

        if (intent != null) {
            String action = intent.getAction();
            Uri activationLink = intent.getData();
            // For example, a VIEW intent whose path equals the resource path passes on. Any other
            // action, a null URI or a different path counts as a wrong link.
            if (Intent.ACTION_VIEW.equals(action) && activationLink != null
                    && deepLinkPath.equals(activationLink.getPath())) {
                login = activationLink.getQueryParameter(loginParamName);
                String activationCode = activationLink.getQueryParameter(codeParamName);
                
                if (TextUtils.isEmpty(login) || TextUtils.isEmpty(activationCode)) {
                    Logger.logError(logTag, "wrongActivationLink, mLogin = " + login + ", mActivationCode = " + activationCode);
                    handleActivationResult(ActivationResult.WRONG_ACTIVATION_LINK);

                } else  {
                    // Signed in as the same login: the account counts as already activated. Signed
                    // in as someone else: the activation fragment is shown.
                    if (session.isLoggedIn()) {
                        if (TextUtils.equals(preferences.getUsername(), login)) {
                            handleActivationResult(ActivationResult.ACCOUNT_ACTIVATED_AND_SIGNED_IN);
                        } else {
                            openActivationFragment(activationCode);
                        }

                    } else {
                        // When signed out, the shortcut to sign-in applies only if autologin is on
                        // and the stored username matches the link's login. TextUtils.equals
                        // treats two nulls as equal and one null as unequal.
                        if (preferences.isAutologin() && TextUtils.equals(preferences.getUsername(), login)) {
                            handleActivationResult(ActivationResult.ACCOUNT_ACTIVATED_AND_NOT_SIGNED_IN_AUTOLOGIN_ON);

                        } else {
                            openActivationFragment(activationCode);
                        }
                    }
                }
            } else {
                Logger.logError(logTag, "wrongActivationLink, action = " + action + ", data = " + activationLink);
                handleActivationResult(ActivationResult.WRONG_ACTIVATION_LINK);
            }

        } else {
            Logger.logError(logTag, "wrongActivationLink, intent is null");
            handleActivationResult(ActivationResult.WRONG_ACTIVATION_LINK);
        }
    }

    /**
     * Only sets the fields. Nothing is shown until setupFragment instantiates the named class with
     * these arguments.
     */
    private void openActivationFragment(@NonNull final String activationCode) {
        fragmentFullname = AccountActivationFragment.class.getName();
        fragmentArgs = AccountActivationFragment.newInstance()
                .setLogin(login)
                .setActivationCode(activationCode)
                .args();
    }

    /**
     * Starts the configured login action on the sign-in screen and passes the activated login in
     * the argument bundle. NEW_TASK with CLEAR_TOP lets it start from this activity and clears
     * anything above an existing instance of the target in its task.
     */
    private void openSignIn() {
        Bundle extras = new Bundle();
        extras.putString("arg.ACTIVATED_ACCOUNT", login);

        Intent signInIntent = new Intent(BaseApplication.getSettings().loginIntentAction);
        signInIntent.putExtra("extra.LOGIN_ACTIVITY_FRAGMENT", AuthScreen.SIGN_IN);
        signInIntent.putExtra("extra.LOGIN_ACTIVITY_FRAGMENT_ARG", extras);
        signInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(signInIntent);
    }

    public void handleActivationResult(@NonNull final ActivationResult activationResult) {
        if (activationResult != null) {
            switch (activationResult) {
                // After the toast this case breaks out to the application-activity start below
                // rather than returning.
                case WRONG_ACTIVATION_LINK:
                    Logger.reportError(logTag, "WRONG_ACTIVATION_LINK");
                    Toast.makeText(this, R.string.wrong_activation_link, Toast.LENGTH_LONG).show();
                    break;

                // Clears autologin and stores the login with a null password before redirecting to
                // sign-in.
                case ACCOUNT_ACTIVATED_AND_NOT_SIGNED_IN:
                    preferences.setAutologin(false);
                    preferences.saveCredentials(login, null);
                    openSignIn();
                    finish();
                    return;

                case ACCOUNT_ACTIVATED_AND_NOT_SIGNED_IN_AUTOLOGIN_ON:
                    openSignIn();
                    finish();
                    return;

                // Ends the other account's session first, then takes the same steps as
                // ACCOUNT_ACTIVATED_AND_NOT_SIGNED_IN.
                case ACCOUNT_ACTIVATED_AND_SIGNED_IN_WITH_ANOTHER_ACCOUNT:
                    session.logout();
                    preferences.setAutologin(false);
                    preferences.saveCredentials(login, null);
                    openSignIn();
                    finish();
                    return;

                // ACCOUNT_ACTIVATED_AND_SIGNED_IN, and any value not listed, goes on to the
                // application activity below.
                default:
                    break;
            }

            final Intent i = new Intent(this, BaseApplication.getInstance().getActivityClass());
            // REORDER_TO_FRONT brings an existing instance of that activity to the front instead
            // of stacking a new one.
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(i);

        } else {
            Logger.reportError(logTag, "Wrong account activation result");
        }
        
        // Reached from the break cases and the null branch. The redirect cases return early
        // because they have already called finish.
        finish();
    }
}

/*
 * Runs a sign-in style flow as a stack of full-screen fragments, one per AuthScreen value, each
 * built by a factory method that a subclass supplies. showScreen replaces the container contents
 * and pushes a back-stack entry named after the screen. setCurrentState records which screen and
 * fragment are current, and onBackPressed uses that pair to choose between leaving the task,
 * cancelling a pending login, restarting at the welcome screen, or popping. initScreen rebuilds
 * the flow from the current intent: it empties the back stack, switches to reset-password when the
 * intent calls for it, and shows mCurrentScreen with any pendingArgs.
 */
package com.mimevan.android.common.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.model.AuthScreen;
import com.mimevan.android.common.fragments.ResetPasswordFragment;
import com.mimevan.android.common.fragments.ResetPasswordFragment2;
import com.mimevan.android.common.services2.AccountManager2;

@SuppressLint("Registered")
public abstract class AuthFlowActivity extends BaseActivity {

    private static final Class<?> LOG_TAG = AuthFlowActivity.class;

    /**
     * The screen initScreen will show, which also drives back handling; null means the next
     * initScreen falls back to WELCOME.
     */
    protected AuthScreen mCurrentScreen = null;
    private Fragment mCurrentFragment;
    /**
     * Arguments for the next screen initScreen shows; they are used once and then cleared.
     */
    protected Bundle pendingArgs;

    public void showScreen(AuthScreen screenType) {
        showScreen(screenType, null);
    }

    public void showScreen(@NonNull AuthScreen screenType, Bundle args) {
        if (screenType != null) {
            Fragment fragment = null;
            // Each enum value maps to one factory; PROMOTION uses createPromotionFragment, which
            // returns null unless a subclass overrides it.
            switch (screenType) {
                case WELCOME:
                    fragment = createWelcomeFragment();
                    break;
                case SIGN_IN:
                    fragment = createSignInFragment();
                    break;
                case JOIN_NOW:
                    fragment = createJoinNowFragment();
                    break;
                case FORGOT_PASSWORD:
                    fragment = createForgotPasswordFragment();
                    break;
                case SIGN_IN_PROGRESS:
                    fragment = createSignInProgressFragment();
                    break;
                case PROMOTION:
                    fragment = createPromotionFragment();
                    break;
                case RESET_PASSWORD:
                    fragment = createResetPasswordFragment();
                    break;
            }
            if (args != null) {
                fragment.setArguments(args);
            }
            // The screen name is both the fragment tag and the back-stack entry name.
            // commitAllowingStateLoss lets this run even after state was saved, for example from
            // onNewIntent.
            getSupportFragmentManager().beginTransaction().
                    replace(getContainerId(), fragment, screenType.toString()).
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
                    addToBackStack(screenType.toString()).
                    commitAllowingStateLoss();
        } else {
            Logger.reportError(LOG_TAG, "showFragment(), fragmentType is null");
        }
    }

    /**
     * Only stores the pair; nothing on screen changes.
     */
    public void setCurrentState(AuthScreen screen, Fragment fragment) {
        mCurrentScreen = screen;
        mCurrentFragment = fragment;
    }

    @NonNull
    protected abstract Fragment createWelcomeFragment();

    @NonNull
    protected abstract Fragment createSignInFragment();

    @NonNull
    protected abstract Fragment createJoinNowFragment();

    @NonNull
    protected abstract Fragment createForgotPasswordFragment();

    @NonNull
    protected abstract Fragment createSignInProgressFragment();

    public Fragment createPromotionFragment() {
        return null;
    }

    @NonNull
    public abstract Intent createLaunchIntent();

    // Keeps the current screen state while the back stack is popped.
    @Override
    public void clearBackStack() {
        AuthScreen screen = mCurrentScreen;
        Fragment fragment = mCurrentFragment;
        // popBackStackImmediate runs the popped fragments' lifecycle synchronously, so anything
        // they record during the pop is overwritten by restoring the saved pair.
        super.clearBackStack();
        mCurrentScreen = screen;
        mCurrentFragment = fragment;
    }

    @NonNull
    protected Fragment createResetPasswordFragment() {
        return ResetPasswordFragment2.builder().build();
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // A fragment implementing Availability can block back by returning false from
        // isAvailable(); a fragment that does not implement it never blocks.
        final boolean canBeClosed = mCurrentFragment instanceof Availability && ((Availability) mCurrentFragment).isAvailable();
        Logger.logInfoMessage(
                LOG_TAG,
                "onBackPressed(): mCurrentFragmentType = " + (mCurrentScreen != null ? mCurrentScreen.name() : null) + ", canBeClosed = " + canBeClosed
        );
        if (!(mCurrentFragment instanceof Availability) || canBeClosed) {
            if (mCurrentScreen == AuthScreen.WELCOME) {
                moveTaskToBack(true);
            } else if (mCurrentScreen == AuthScreen.SIGN_IN_PROGRESS) {
                // Back leaves the progress screen only when the pending login was actually
                // cancelled; otherwise the press is ignored.
                if (AccountManager2.getInstance().cancelPendingLogin()) {
                    navigateBack();
                }
            } else if (mCurrentScreen == AuthScreen.RESET_PASSWORD) {
                // Leaving reset-password restarts the flow at welcome. The intent is replaced
                // first so its old action and extras are gone before initScreen checks it again.
                mCurrentScreen = AuthScreen.WELCOME;
                clearIntent();
                initScreen();
            } else {
                navigateBack();
            }
        }
    }

    private void navigateBack() {
        Logger.logDebug(LOG_TAG, "back stack entries count = " + getSupportFragmentManager().getBackStackEntryCount());
        // With one entry or fewer, popping would leave an empty container, so the flow is rebuilt
        // instead. From SIGN_IN_PROGRESS it goes to SIGN_IN; from any other screen it goes to
        // WELCOME.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            mCurrentScreen = mCurrentScreen == AuthScreen.SIGN_IN_PROGRESS ? AuthScreen.SIGN_IN : AuthScreen.WELCOME;
            clearIntent();
            initScreen();
        } else {
            // Goes to BaseActivity's handling, which pops only while the activity is resumed.
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Intent intent = getIntent();
        setIntent(intent);
        Logger.logDebug(LOG_TAG, "onCreate(), intent = " + intent + ", mCurrentFragmentType = " + mCurrentScreen +
                ", intent.hasExtra() = " + (intent != null ? intent.getExtras() : null)
        );
        super.onCreate(bundle);
        // On recreation the fragment manager restores the existing screens, so the flow is built
        // only on a fresh start.
        if (bundle == null) {
            initScreen();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.logMessage(LOG_TAG, "onNewIntent(), intent = " + getIntent());
        super.onNewIntent(intent);
        // An intent that only brings the activity forward keeps the current screen; anything else
        // is stored and the flow is rebuilt. Example: no action, no extras and BROUGHT_TO_FRONT
        // set leaves the screen as it is, while the same intent with one extra rebuilds the flow.
        if (intent != null &&
                (!TextUtils.isEmpty(intent.getAction())
                        || (intent.getExtras() != null && intent.getExtras().size() > 0)
                        || (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)) {
            setIntent(intent);
            initScreen();
        }
    }

    private void initScreen() {
        // Emptying the stack first makes the new screen the only entry, which navigateBack relies
        // on when it checks for one entry or fewer.
        clearBackStack();
        checkResetPasswordIntent();
        if (mCurrentScreen == null) {
            mCurrentScreen = AuthScreen.WELCOME;
        }
        showScreen(mCurrentScreen, pendingArgs);
        pendingArgs = null;
    }

    private boolean checkResetPasswordIntent() {
        boolean result = false;
        if (ResetPasswordFragment.isResetPasswordIntent(getIntent())) {
            mCurrentScreen = AuthScreen.RESET_PASSWORD;
            result = true;
        }
        return result;
    }

    private void clearIntent() {
        // The replacement carries only BROUGHT_TO_FRONT, with no action or extras, which is the
        // shape onNewIntent treats as a plain return.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        setIntent(intent);
    }

}

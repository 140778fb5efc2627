/*
 * Binds a UserInfoRefresher to the fragment lifecycle: it is started on resume, paused on pause,
 * unregistered on stop, and passed every activity result. Subclasses implement onActivated, which
 * runs when user info finishes loading, and onDeactivated, which runs when a balance is received.
 */
package com.mimevan.android.fragments;

import android.content.Intent;

import com.mimevan.android.account.UserInfoRefresher;

public abstract class LifecycleFragment extends MimevanFragment {

    private final UserInfoRefresher lifecycleHelper = new UserInfoRefresher() {
        @Override
        protected void onUserInfoLoaded() {
            onActivated();
        }

        @Override
        protected void onBalanceReceived() {
            onDeactivated();
        }
    };

    protected abstract void onActivated();

    protected abstract void onDeactivated();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        lifecycleHelper.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleHelper.start(this);
    }

    @Override
    public void onStop() {
        lifecycleHelper.unregister(this);

        super.onStop();
    }
}

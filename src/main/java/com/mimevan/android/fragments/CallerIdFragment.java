/*
 * Hosts the caller ID flow as a set of child screens swapped into R.id.content: a progress
 * spinner, number entry, code entry while pending, the active screen, or an error. Child screens
 * send broadcasts that callerIdReceiver, registered in onResume, turns into CallerIdManager calls,
 * each after showing the spinner. One shared StatusCallback records which status a call aims for,
 * for analytics. After a set or code request it reloads the caller ID once; otherwise it
 * broadcasts SHOW_STATE, which picks the child from the manager's current status. Failures go to
 * showError, which also picks the child by status. The number last requested is kept in
 * DisplaySettings and is used whenever callerId is empty.
 */
package com.mimevan.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.account.CallerIdManager;
import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.call.DisplaySettings;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;
import com.mimevan.android.common.fragments.ProgressFragment;
import com.mimevan.api.ICallerId;
import com.mimevan.api.listener.AsyncCallback;

public class CallerIdFragment extends MimevanFragment {
    private static final String TAG = CallerIdFragment.class.getSimpleName();
    /**
     * One callback for every request: withStatus overwrites pendingStatus, so two requests in
     * flight at once share the label set last.
     */
    protected final StatusCallback statusCallback = new StatusCallback();
    protected CallerIdManager callerIdManager = CallerIdManager.getInstance();
    protected String callerId = "";
    protected String callerIdCode = "";
    /**
     * Set by the set and send-code actions so that their success triggers one reload before any
     * screen is shown.
     */
    protected boolean hasPendingChange = false;
    private final BaseBroadcastReceiver callerIdReceiver = new FragmentBroadcastReceiver() {
        @Override
        public void onSafeReceive(Context aContext, Intent aIntent) {
            String action = aIntent.getAction();
            DisplaySettings callerIdSettings = new DisplaySettings(MimevanApplication.getAppContext());

            if ("com.mimevan.common.action.INTENT_CALLER_ID_RESET".equals(action)) {
                showInitialFragment();

                callerId = "";
                // Removing the stored number keeps showCurrentState from prefilling the number
                // entry after a reset.
                callerIdSettings.getPreferences().getLastCallerIdPending().remove();
                callerIdManager.resetCallerId(statusCallback.withStatus(ICallerId.Status.kInactive));
            } else if ("com.mimevan.common.action.INTENT_CALLER_ID_SET".equals(action)) {
                String number = aIntent.getStringExtra("Caller_Id_Number");
                // A missing extra drops the whole broadcast, so the spinner is not shown and no
                // request is made.
                if (number == null) { return; }
                callerId = number;

                showInitialFragment();
                hasPendingChange = true;

                // The number is stored before the request, so showCurrentState can still pass it
                // to the pending screen when callerId is empty later.
                callerIdSettings.getPreferences().getLastCallerIdPending().put(callerId);
                callerIdManager.requestActivationCode(number, statusCallback.withStatus(ICallerId.Status.kPending));
            } else if ("com.mimevan.common.action.INTENT_CALLER_ID_SEND_CODE".equals(action)) {
                String code = aIntent.getStringExtra("Caller_Id_Code");
                if (code == null) { return; }

                callerIdCode = code;
                showInitialFragment();
                hasPendingChange = true;

                callerIdManager.confirmActivationCode(code, statusCallback.withStatus(ICallerId.Status.kActive));
            } else if ("com.mimevan.common.action.INTENT_CALLER_ID_RESEND_CODE".equals(action)) {
                // Resend is a reset to inactive; callerId and the stored number are kept, so the
                // number entry shown next is prefilled with them.
                showInitialFragment();

                callerIdManager.resetCallerId(statusCallback.withStatus(ICallerId.Status.kInactive));
            } else if ("com.mimevan.common.action.INTENT_CALLER_ID_SHOW_STATE".equals(action)) {
                showCurrentState();
            }
        }
    };

    private void registerCallback() {
        callerIdManager.loadCallerId(statusCallback);
    }

    /**
     * If getStatus throws, the status falls back to kInactive, and the flow then shows number
     * entry.
     */
    private ICallerId.Status currentStatus() {
        ICallerId.Status status = ICallerId.Status.kInactive;
        try {
            status = callerIdManager.getStatus();
        } catch (Exception e) {
            Log.e(TAG, "Failed to get status for caller ID");
        }
        return status;
    }

    protected void showInitialFragment() {
        this.getChildFragmentManager().beginTransaction()
                .replace(R.id.content, ProgressFragment.builder().build())
                .commit();
    }

    protected void showError(int error_code, String error_desc) {
        // currentStatus() may run twice here, and each call asks the manager again.
        if (currentStatus().equals(ICallerId.Status.kPending)) {
            Bundle args = new Bundle();
            args.putInt("error_code", error_code);
            args.putString("error_desc", error_desc);
            // The code is passed empty, so the pending screen opens on an error with no code
            // filled in.
            args.putString("Caller_Id_Code", "");
            args.putString("Number_key", callerId);

            showPendingFragment(args);

        } else if (currentStatus().equals(ICallerId.Status.kInactive)) {
            Bundle callerIdNumberArgs = new Bundle();
            callerIdNumberArgs.putInt("error_code", error_code);
            callerIdNumberArgs.putString("error_desc", error_desc);
            callerIdNumberArgs.putString("Caller_Id_Number", callerId);

            showNumberEntryFragment(callerIdNumberArgs);
        } else {
            // Any other status, such as kActive, shows the message in a generic error screen.
            this.getChildFragmentManager().beginTransaction()
                    .replace(R.id.content, LoadableErrorFragment.newBuilder().errorMessage(String.format("%s", error_desc)).build())
                    .commit();
        }
    }

    protected void showNumberEntryFragment(Bundle args) {
        if ( args != null ) {
            this.getChildFragmentManager().beginTransaction()
                    .replace(R.id.content, SetCallerIdNumberFragment.builder().arg(args).build())
                    .commit();
        } else {
            this.getChildFragmentManager().beginTransaction()
                    .replace(R.id.content, SetCallerIdNumberFragment.builder().build())
                    .commit();
        }
    }

    protected void showCurrentState() {
        ICallerId.Status status = currentStatus();

        // For example, after the fragment is recreated callerId is "" again, so the stored pending
        // number is used.
        if (TextUtils.isEmpty(callerId)) {
            DisplaySettings callerIdSettings = new DisplaySettings(MimevanApplication.getAppContext());
            callerId = callerIdSettings.getPreferences().getLastCallerIdPending().get();
        }

        // There is no default branch: any status other than these three leaves the current child,
        // usually the spinner, in place.
        switch (status) {
            case kActive:
                showActiveFragment();
                break;
            case kInactive:
                showNumberEntryFragment(TextUtils.isEmpty(callerId) ?
                        null : SetCallerIdNumberFragment.builder().setCallerIdNumber(callerId).args());
                break;
            case kPending:
                Bundle args = new Bundle();
                args.putString("Number_key", callerId);

                showPendingFragment(args);
                break;
        }
    }

    protected void showPendingFragment(Bundle args) {
        if (args != null) {
            this.getChildFragmentManager().beginTransaction()
                    .replace(R.id.content, CallerIdPendingFragment.builder().arg(args).build())
                    .commit();
        } else {
            this.getChildFragmentManager().beginTransaction()
                    .replace(R.id.content, CallerIdPendingFragment.builder().build())
                    .commit();
        }
    }

    protected void showActiveFragment() {
        Bundle args = new Bundle();
        args.putString("Caller_Id",
                callerIdManager.getCallerId() == null ? "" : callerIdManager.getCallerId());

        this.getChildFragmentManager().beginTransaction()
                .replace(R.id.content, CallerIdActiveFragment.builder().arg(args).build())
                .commit();
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "screen.account.caller_id";
    }
    //
    // fragment lifecycle
    //
    @Override
    public void onDestroy() {
        // Paired with the register call in onResume.
        this.callerIdReceiver.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        setScreenTitle(R.string.account_set_caller_id);
        callerIdReceiver.register(this,
                "com.mimevan.common.action.INTENT_CALLER_ID_RESET",
                "com.mimevan.common.action.INTENT_CALLER_ID_SET",
                "com.mimevan.common.action.INTENT_CALLER_ID_SEND_CODE",
                "com.mimevan.common.action.INTENT_CALLER_ID_RESEND_CODE",
                "com.mimevan.common.action.INTENT_CALLER_ID_SHOW_STATE");

        // The spinner shows while the load runs; a load without a pending change then broadcasts
        // SHOW_STATE, which replaces the spinner.
        showInitialFragment();
        registerCallback();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private class StatusCallback implements AsyncCallback {
        /**
         * The status a request aims for; null means no analytics event is sent on success.
         */
        private ICallerId.Status pendingStatus = null;

        private StatusCallback withStatus(ICallerId.Status status) {
            this.pendingStatus = status;
            return this;
        }

        @Override
        public void onFailed(int i, String error) {
            // Cleared first so that a later success does not track an event for this failed
            // request.
            pendingStatus = null;
            // 499 shows no error at all, and the current child (usually the spinner) stays. Nor
            // does a failure once the screen is left: onResume shows the spinner and reloads.
            if (i == 499 || !isResumed()) return;

            showError(i, error);
        }

        @Override
        public void onSucceeded() {
            // Only reaching kActive or kInactive is tracked; kPending sends no event.
            if (pendingStatus != null) {
                switch (pendingStatus) {
                    case kActive:
                        NavigationFacade.getTrackerInstance().trackEvent(new String[]{"caller_id.on"});
                        break;
                    case kInactive:
                        NavigationFacade.getTrackerInstance().trackEvent(new String[]{"caller_id.off"});
                        break;
                }
                pendingStatus = null;
            }

            // After a set or code request, the first success starts one more loadCallerId with the
            // flag cleared. That load's success then broadcasts SHOW_STATE, for example leading
            // from requestActivationCode to the pending screen.
            if (hasPendingChange) {
                hasPendingChange = false;
                callerIdManager.loadCallerId(statusCallback);
            } else {
                BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.action.INTENT_CALLER_ID_SHOW_STATE");
            }
        }
    }
}

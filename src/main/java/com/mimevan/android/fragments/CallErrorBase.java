/*
 * Shows the result of a failed call and puts the app back into its online state afterwards. A
 * subclass binds the views and then calls populateViews, which turns errorCode into a localized
 * message and shows the contact's name or the raw number. The screen is left through
 * closeCallError (a reset plus a local close broadcast) or through dismiss (a back press).
 * onDestroy runs resetOnlineState again, so the call manager reset and the ONLINE state also
 * happen when the screen is left some other way.
 */
package com.mimevan.android.fragments;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.ContactsManager;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.service.events.ConnectionState;

public class CallErrorBase extends MimevanFragment {
    public static final Class<?> CLASS_TAG = CallErrorBase.class;

    protected String phoneNumber = null;
    /**
     * -1 matches no case in resolveErrorMessage, so without a code the screen shows the message
     * from the arguments or saved state, or null.
     */
    protected int errorCode = -1;
    protected String errorMessage = null;
    /**
     * Zero means resetOnlineState skips the credit refresh; any other value, negative included,
     * triggers one.
     */
    protected float callRate = 0.0F;

    protected TextView errorMessageView;
    protected TextView contactNameView;
    protected ViewGroup rootView;

    protected CallErrorBase() {

    }

    protected void dismiss() {
        navigateBack();
    }

    /**
     * Does nothing when the fragment is detached; otherwise the activity handles it like the
     * user's own back press.
     */
    private void navigateBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Resolves the error message for the current error code
     */
    private void resolveErrorMessage() {
        // A known code overwrites errorMessage, and 401 and 407 give the same text. Example: 402
        // shows insufficient_funds whatever message came in, while 486 hits the default case and
        // keeps the incoming message.
        switch (errorCode) {
            case 500:
                errorMessage = getString(R.string.call_error);
                break;
            case 400:
                errorMessage = getString(R.string.bad_request);
                break;
            case 401:
                errorMessage = getString(R.string.unauthorized);
                break;
            case 402:
                errorMessage = getString(R.string.insufficient_funds);
                break;
            case 403:
                errorMessage = getString(R.string.forbidden);
                break;
            case 404:
                errorMessage = getString(R.string.not_found);
                break;
            case 407:
                errorMessage = getString(R.string.unauthorized);
                break;
            case 408:
                errorMessage = getString(R.string.request_timeout);
                break;
            case 480:
                errorMessage = getString(R.string.temporary_unavailable);
                break;
            case 484:
                errorMessage = getString(R.string.wrong_number);
                break;
            case 503:
                errorMessage = getString(R.string.service_is_unavailable);
                break;
            case 603:
                errorMessage = getString(R.string.declined);
                break;
            case 2:
                errorMessage = getString(R.string.user_busy);
                break;


            default:
                Logger.logInfoMessage(CLASS_TAG, "default case, error " + errorCode);
                break;
        }
        Logger.logInfoMessage(CLASS_TAG, "setErrorMessage, error " + errorCode + " message " + errorMessage);
    }

    protected void populateViews() {
        resolveErrorMessage();
        // errorMessageView and contactNameView must already be bound, since both are used here
        // without null checks.
        errorMessageView.setText(errorMessage);

        // The lookup is by the raw number, which is shown instead when no entry is found or the
        // entry's name is empty.
        ParcelableDestination contact = ContactsManager.getInstance().findPhoneEntry(phoneNumber);
        if (contact != null && (!TextUtils.isEmpty(contact.getContactName()))) {
            this.contactNameView.setText(contact.getContactName());
        } else {
            this.contactNameView.setText(phoneNumber);
        }
    }

    public void closeCallError() {

        resetOnlineState();
        // The reset runs first, so by the time this local broadcast is delivered the call manager
        // is reset and the state is ONLINE. The broadcast manager is taken from getActivity(), so
        // this must run while the fragment is attached.
        Intent intent = new Intent("com.mimevan.common.action.CLOSE_CALL_ERROR");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    public void resetOnlineState() {
        UserSession userSession = MimevanApplication.getApp().getUserSession();
        // Credits are refreshed only for a non-zero rate and when a session exists and
        // isLoggedIn() is true. A zero-rate call skips the refresh.
        if (callRate != 0.0F) {
            if (userSession != null && MimevanApplication.getApp().isLoggedIn()) {
                userSession.refreshCredits();
            } else {
                Logger.logDebug(CLASS_TAG, "application if offline");
            }
        }
        // The state is set to ONLINE below even when there is no session or call manager to reset.
        if (userSession != null && userSession.getCallManager() != null) {
            userSession.getCallManager().reset();
        } else {
            Logger.logError(CLASS_TAG, "User getInstance is null");
        }
        MimevanApplication.getApp().setConnectionState(ConnectionState.ONLINE);
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, so after closeCallError the reset, and the credit refresh for a
        // non-zero rate, happen a second time.
        resetOnlineState();
        MimevanApplication.getApp().setConnectionState(ConnectionState.ONLINE);
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the screen title each time the fragment comes back to the foreground.
        this.setScreenTitle("");
    }
}

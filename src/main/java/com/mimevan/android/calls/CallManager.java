/*
 * Checks a requested call destination and then either broadcasts a call action or stops with a
 * dialog or toast. placeCall is the entry point. It fetches the application, interprets and
 * formats the phone number, and fills a missing contact name from contacts. It then tests
 * connectivity, an active call and subscription coverage, in that order. Only numbers without a
 * matching subscription go through the balance check in callIfBalanceSufficient, and every stop
 * except the call-in-progress case also broadcasts an update request carrying the destination.
 */
package com.mimevan.android.calls;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.mimevan.android.AppUtils;
import com.mimevan.android.ContactsManager;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.activities.CallHandlerActivity;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.api.InterpretedPhoneNumber;
import com.mimevan.api.Money;
import com.mimevan.api.exception.MimevanApiException;

public class CallManager {
    /**
     * Created on the first getInstance call; there is no locking around the null check.
     */
    private static CallManager instance;
    /**
     * Set at the start of each placeCall; callIfBalanceSufficient reads it, so that method must
     * only be reached through placeCall.
     */
    private MimevanApplication app;

    public static CallManager getInstance() {
        if (instance == null) return instance = new CallManager();
        else return instance;
    }

    private void startCall(Context context, ParcelableDestination destination, InterpretedPhoneNumber interpretedPhoneNumber) {
        // Whoever receives this broadcast starts the call; only the destination travels as an
        // extra.
        Intent i = new Intent("com.mimevan.common.action.CALL");
        i.putExtra("destination", destination);
        BaseBroadcastReceiver.sendBroadcast(i);
    }

    private void callIfBalanceSufficient(CallHandlerActivity context, ParcelableDestination destination, Money balance) {
        if (balance == null) new NullPointerException("Balance is null").printStackTrace();
        // Interprets the destination phone again, which placeCall has already replaced with its
        // formatted form.
        InterpretedPhoneNumber interpretedPhoneNumber = app.getDataModule().interpret(destination.getPhone());

        // The call is blocked only when all four conditions hold: a balance of 0.50 against a rate
        // of 1.20 blocks it, while a null balance or a null rate lets the call through.
        if (app.getUserSession().getCreditsManager().isNotified() && balance != null && interpretedPhoneNumber.getCallRate() != null
                && balance.getValue() < interpretedPhoneNumber.getCallRate().getValue()) {
            new Exception("Balance is not enough to initiate a call").printStackTrace();
            requestDestinationUpdate(context, destination);
            context.showNotEnoughCreditsDialog();
        } else {
            startCall(context, destination, interpretedPhoneNumber);
        }
    }

    private void requestDestinationUpdate(CallHandlerActivity context, ParcelableDestination destination) {
        BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.UPDATE_DESTINATION")
                .putExtra("destination", destination));
    }

    public void placeCall(CallHandlerActivity context, ParcelableDestination destination) {
        // Refreshed on every call so that the helper methods see the current application object.
        app = MimevanApplication.getApp();

        if (app != null && app.getDataModule() != null && app.getUserSession() != null) {
            if (destination == null) {
                new NullPointerException("Destination is null").printStackTrace();
                return;
            }

            InterpretedPhoneNumber interpretedPhoneNumber = app.getDataModule().interpret(destination.getPhone());

            if (interpretedPhoneNumber == null) {
                Toast.makeText(context, R.string.entered_number_is_not_valid, Toast.LENGTH_LONG).show();
                requestDestinationUpdate(context, destination);
                return;
            } else {
                // The formatted number replaces the typed one before the contact lookup and the
                // subscription search, so both match on the same form.
                destination.setPhone(interpretedPhoneNumber.getFormatted());
                if (TextUtils.isEmpty(destination.getContactName())) {
                    ParcelableDestination phoneInContacts = ContactsManager.getInstance().findPhoneEntry(destination.getPhone());
                    if (phoneInContacts != null) {
                        destination.setContactName(phoneInContacts.getContactName());
                        destination.setType(phoneInContacts.getType());
                    }
                }
            }

            if (!AppUtils.isNetworkAvailable(context) || !app.isOnline()/*common check*/) {
                new MimevanApiException("Not connected").printStackTrace();
                requestDestinationUpdate(context, destination);
                context.showNoConnectionDialog();
            } else if (app.getUserSession().getCallManager().getCallId().intValue() > -1 && app.getUserSession().getCallManager().getDestination() != null) {
                new MimevanApiException("Another call already in progress").printStackTrace();
                Toast.makeText(context,
                        context.getString(R.string.call_already_in_progress_user_warning_message),
                        Toast.LENGTH_LONG).show();
            } else if (app.getUserSession().getCreditsManager().findSubscription(destination.getPhone()) == null) {
                callIfBalanceSufficient(context, destination, app.getUserSession().getBalance());
            } else {
                startCall(context, destination, interpretedPhoneNumber);
            }
        } else {
            new NullPointerException("MimevanApp instance or its contents is null").printStackTrace();
        }
    }
}

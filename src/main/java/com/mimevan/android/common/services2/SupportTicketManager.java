/*
 * Submits support tickets. sendTicket creates an online ticket, attaches a log archive and the app
 * logs, then submits everything and receives the result on this object, which acts as the submit
 * listener. canSend is cleared when sending starts and set again in onFailed or onSucceeded. Those
 * two also forward the result once to the caller's listener and broadcast
 * SUPPORT_TICKET_PROCEEDED. The flag is read only through canSendTicket; sendTicket does not
 * consult it.
 */
package com.mimevan.android.common.services2;

import android.os.Build;
import android.support.annotation.NonNull;

import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.api.ISupport;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.Phone;
import com.mimevan.api.phone.Support;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class SupportTicketManager implements AsyncCallback {
    public static final Class<?> TAG = SupportTicketManager.class;

    private static SupportTicketManager instance = new SupportTicketManager();

    private final ISupport support = Support.getInterface(Phone.instance());
    /**
     * Used only to check login state before sending.
     */
    private final AccountManager2 analytics = AccountManager2.getInstance();

    private AsyncCallback listener = null;

    private AtomicBoolean canSend = new AtomicBoolean(true);

    public static SupportTicketManager getInstance() {
        return instance;
    }

    private SupportTicketManager() {
        Logger.logInfoMessage(TAG, "User support init");
    }

    private void attachLogcat(String ticketId) {
        File file = null;
        // On API levels 11 to 13 no archive is created, and the ticket goes without it.
        if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB) && (Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB_MR1) &&
                (Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB_MR2)) {
            file = CommonUtils.createLogArchive();
        }
        // The file is attached only when an archive was made and exists on disk.
        if ((file != null) && (file.exists())) {
            Logger.logDebug(TAG, "attaching logcat file");
            support.attachFile(ticketId, file.getAbsolutePath(), false, file.getName());
        }
    }

    public void sendTicket(@NonNull String title,
                           @NonNull String desc,
                           @NonNull AsyncCallback listener) {

        Logger.logInfoMessage(TAG, "send ticket start");
        if (analytics.isLoggedIn()) {
            Logger.logInfoMessage(TAG, "sending ticket");
            // Cleared before any work so that canSendTicket reports busy during the submit.
            canSend.set(false);
            // Held until one of the callbacks below answers it and clears it.
            this.listener = listener;
            String ticketId = support.createOnlineTicket(title, desc);
            attachLogcat(ticketId);

            final boolean DONT_COMPRESS = false;
            support.attachLogs(ticketId, DONT_COMPRESS);

            try {
                Logger.logInfoMessage(TAG, "submit all");
                // The listener is set just before submitAll so its result lands in onFailed or
                // onSucceeded.
                support.setListener(this);
                support.submitAll();
            } catch (Exception e) {
                Logger.reportErrorWithException(TAG, "submit all", e);
                // A thrown submit becomes a failure with code 900, so the caller is answered and
                // the flag is restored.
                onFailed(900, e.getMessage());
            }
        } else {
            // When signed out, the flag is left unchanged.
            CommonUtils.notifyNotSignedIn(listener);
        }
    }

    public boolean canSendTicket() {
        Logger.logInfoMessage(TAG, "can send support ticket " + canSend.get());
        return canSend.get();
    }

    @Override
    public void onFailed(int code, String errorText) {
        Logger.logInfoMessage(TAG, "onFailed code: " + code + " descr: " + errorText);
        if (listener != null) {
            listener.onFailed(code, errorText);
            listener = null;
        }
        canSend.set(true);
        BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.event.SUPPORT_TICKET_PROCEEDED");
    }

    @Override
    public void onSucceeded() {
        Logger.logInfoMessage(TAG, "onSucceeded");
        if (listener != null) {
            listener.onSucceeded();
            listener = null;
        }
        canSend.set(true);
        BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.event.SUPPORT_TICKET_PROCEEDED");
    }
}

/*
 * Exposes the running service object through a local Binder, so a bound client calls getService
 * and then uses its two helpers directly. EventDispatcher forwards a ServiceEvent to
 * BaseBroadcastReceiver.sendBroadcast. SmsDispatcher gathers the recipients' phone numbers,
 * registers a completion listener on the current session's SMS object and sends the text.
 */
package com.mimevan.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.service.events.ServiceEvent;
import com.mimevan.api.Destination;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

/**
 * Background service the application binds to. It sends SMS for the compose screens and hands
 * service events on as local broadcasts.
 */
public class APIService extends Service {

    /**
     * Every bind returns this same binder, which hands back the service object itself, so it is
     * usable only within this process.
     */
    private final ServiceBinder binder = new ServiceBinder();
    private final EventDispatcher eventDispatcher = new EventDispatcher();
    private final SmsDispatcher smsSender = new SmsDispatcher();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public SmsDispatcher getSmsSender() {
        return smsSender;
    }

    public class ServiceBinder extends Binder {
        /**
         * Returns the outer instance, so all clients share its dispatcher and sender.
         */
        public APIService getService() {
            return APIService.this;
        }
    }

    public static class EventDispatcher {
        public void dispatch(ServiceEvent event) {
            BaseBroadcastReceiver.sendBroadcast(event);
        }
    }

    /**
     * Sends one text to every recipient through the session's SMS sender; a finished send is
     * broadcast as SMS_SENT.
     */
    public static class SmsDispatcher {
        public void send(List<? extends Destination> recipients, String text) {
            // The session is read on each send, so it follows whichever user session the
            // application holds at that moment.
            UserSession session = MimevanApplication.getApp().getUserSession();
            // Numbers keep the recipients' order; an empty list gives an empty array that is still
            // passed on.
            String[] numbers = new String[recipients.size()];
            for (int i = 0; i < numbers.length; i++) {
                numbers[i] = recipients.get(i).getPhone();
            }
            // The listener is set again on every call, so only the one from the latest send stays
            // registered.
            session.getSms().setSendListener(new AsyncCallback() {
                @Override
                public void onSucceeded() {
                    BaseBroadcastReceiver.sendBroadcast("com.mimevan.android.action.SMS_SENT");
                }

                // Failures send no broadcast, so SMS_SENT receivers hear only of successful sends.
                @Override
                public void onFailed(int errorCode, String description) {
                }
            });
            session.getSms().sendSms(numbers, text);
        }
    }
}

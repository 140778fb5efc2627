package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

/**
 * This interface corresponds with the following queries:
 *
 * • /sms: /sms/parse /sms/send
 *
 * It provides a high level interaction with an SMS processing.
 */
public interface ISms {

    /**
     * Parse SMS info from the signaling message.
     *
     * @param signalingMessage SMS message from notification.
     * @return SMS with message parts object.
     */
    SmsMessage parse(String signalingMessage);

    /**
     * Send sms by given list of recipients (phone numbers) and message.
     * If send process will finish then can get status of boolean response
     * by listening to IBroadcast.SMS_SENT event by mimevanBroadcast.
     *
     * @param recipients array with phone numbers in international format.
     * @param message content.
     */
    void send(String[] recipients, String message);

    /**
     * Register listener responsible to react on sending sms status update.
     *
     * @param listener callback on the given event.
     */
    void setSendListener(AsyncCallback listener);
}

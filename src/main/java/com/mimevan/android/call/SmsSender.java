/*
 * Wraps the SMS API for parsing and sending. A copy of the send listener is kept so that an
 * exception thrown by send also reaches it as a failure.
 */
package com.mimevan.android.call;

import android.util.Log;

import com.mimevan.android.common.application.Logger;
import com.mimevan.api.ISms;
import com.mimevan.api.SmsMessage;
import com.mimevan.api.listener.AsyncCallback;

public class SmsSender {
    private final static String LOG_TAG = SmsSender.class.getName();
    private final ISms sms;
    private AsyncCallback sendListener;

    public SmsSender(ISms sms) {
        if (sms == null) {
            throw new IllegalArgumentException("SMS pointer cannot be null");
        }
        this.sms = sms;
    }

    public SmsMessage parseSms(String sms) {
        return this.sms.parse(sms);
    }

    /**
     * If clearing on the API throws, the local copy is kept and the error is only printed.
     */
    public void clearSendListener() {
        try {
            sms.setSendListener(null);
            this.sendListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSendListener(AsyncCallback sendListener) {
        this.sendListener = sendListener;
        this.sms.setSendListener(sendListener);
    }

    public void sendSms(String[] toAddress, String text) {
        // text and toAddress must be non-null, because their lengths are read before the try.
        Log.d(LOG_TAG, String.format("send sms %d chars long to %d receipient(s)", text.length(), toAddress.length));
        try {
            sms.send(toAddress, text);
        } catch (Exception e) {
            Logger.logErrorWithException(getClass(), "Failed to send sms", e);
            if (sendListener != null) {
                // An exception from send becomes a failure with code 0 and a null message,
                // delivered only if a listener is set.
                sendListener.onFailed(0, null);
            }
        }
    }
}

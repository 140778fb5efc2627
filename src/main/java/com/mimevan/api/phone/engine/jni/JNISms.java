/*
 * Declares native SMS. send() takes many recipients in one array with a single text, and parse()
 * turns a message string into an SmsMessage.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.ISms;
import com.mimevan.api.SmsMessage;
import com.mimevan.api.listener.AsyncCallback;

public class JNISms implements ISms
{
    public native void setSendListener(AsyncCallback listener);

    public native void send(String[] to, String text);
    public native SmsMessage parse(String msg);
}

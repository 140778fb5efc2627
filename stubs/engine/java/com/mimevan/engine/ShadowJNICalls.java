// Robolectric shadow of JNICalls's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.listener.ICallListener;
import com.mimevan.api.phone.engine.jni.JNICalls;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNICalls.class)
public class ShadowJNICalls {
    @Implementation
    protected void setCallListener(ICallListener listener) {
        Engine.get().listen("calls", listener);
    }

    @Implementation
    protected int makeCall(String number) {
        return Engine.get().makeCall(number);
    }

    @Implementation
    protected void hangupAll() {
        Engine.get().hangupAll();
    }

    @Implementation
    protected void putOnHold(int callId, boolean onHold) {
        Engine.get().hold(callId, onHold);
    }

    @Implementation
    protected void sendDtmf(int callId, String digit) {
        Engine.get().sendDtmf(callId, digit);
    }

    @Implementation
    protected void setMute(int callId, boolean mute) {
        Engine.get().mute(callId, mute);
    }

    @Implementation
    protected void startRecording(int callId, String path) {
        Engine.get().startRecording(callId, path);
    }

    @Implementation
    protected void stopRecording(int callId) {
        Engine.get().stopRecording(callId);
    }
}

/*
 * Wraps a call listener so that each of the five call events (busy, error, established, hung up,
 * ringing) is posted through JNIMainThread.post. Each event carries its call id, and errors also
 * carry a code and description. When the wrapped listener is null, post logs an error and the
 * event is dropped, so no Runnable ever calls a null listener.
 */
package com.mimevan.api.phone.engine.jni;

import android.util.Log;

import com.mimevan.api.listener.ICallListener;

public class JNICallListenerWrapper implements ICallListener {

    private ICallListener listener;

    public JNICallListenerWrapper(ICallListener listener) {
        this.listener = listener;
    }

    /**
     * The null check happens before scheduling. Since listener is assigned only in the
     * constructor, the Runnables can safely dereference it when they run.
     */
    private void post(Runnable runnable) {
        if (listener != null) {
            JNIMainThread.post(runnable);
        } else {
            Log.e(getClass().getSimpleName(), "ICallListener callback not fired because listener is NULL");
        }
    }

    @Override
    public void onCallBusy(final int callId) {
        post(new Runnable() {

            @Override
            public void run() {
                listener.onCallBusy(callId);
            }
        });
    }

    @Override
    public void onCallError(final int callId, final int errorCode, final String errorDescription) {
        post(new Runnable() {

            @Override
            public void run() {
                listener.onCallError(callId, errorCode, errorDescription);
            }
        });
    }

    @Override
    public void onCallEstablished(final int callId) {
        post(new Runnable() {

            @Override
            public void run() {
                listener.onCallEstablished(callId);
            }
        });
    }

    @Override
    public void onCallHungUp(final int callId) {
        post(new Runnable() {

            @Override
            public void run() {
                listener.onCallHungUp(callId);
            }
        });
    }

    @Override
    public void onCallRinging(final int callId) {
        post(new Runnable() {

            @Override
            public void run() {
                listener.onCallRinging(callId);
            }
        });
    }



}

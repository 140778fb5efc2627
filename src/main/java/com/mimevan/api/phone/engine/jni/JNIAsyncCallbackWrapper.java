/*
 * Wraps an AsyncCallback so that onSucceeded and onFailed are re-posted through JNIMainThread.post
 * rather than run on the calling thread. If the wrapped callback is null, post logs an error and
 * the event is dropped.
 */
package com.mimevan.api.phone.engine.jni;

import android.util.Log;

import com.mimevan.api.listener.AsyncCallback;

public class JNIAsyncCallbackWrapper implements AsyncCallback {

    private AsyncCallback listener;

    public JNIAsyncCallbackWrapper(AsyncCallback listener) {
        this.listener = listener;
    }

    private void post(Runnable runnable) {
        if (listener != null) {
            JNIMainThread.post(runnable);
        } else {
            Log.e(getClass().getSimpleName(), "Async callback not fired because listener is NULL");
        }
    }

    @Override
    public void onFailed(final int errorCode, final String errorDescription) {
        post(new Runnable() {

            @Override
            public void run() {
                listener.onFailed(errorCode, errorDescription);
            }
        });
    }

    @Override
    public void onSucceeded() {
        post(new Runnable() {

            @Override
            public void run() {
                listener.onSucceeded();
            }
        });
    }
}

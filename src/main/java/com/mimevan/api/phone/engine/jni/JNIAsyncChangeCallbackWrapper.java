/*
 * Gives the single onChanged event the same deferral as the other wrappers. The call is posted
 * through JNIMainThread.post when a listener exists; otherwise an error is logged and nothing
 * runs.
 */
package com.mimevan.api.phone.engine.jni;

import android.util.Log;

import com.mimevan.api.listener.AsyncChangeCallback;

public class JNIAsyncChangeCallbackWrapper implements AsyncChangeCallback{

    private AsyncChangeCallback listener;

    public JNIAsyncChangeCallbackWrapper(AsyncChangeCallback listener) {
        this.listener = listener;
    }

    private void post(Runnable runnable) {
        if (listener != null) {
            JNIMainThread.post(runnable);
        } else {
            Log.e(getClass().getSimpleName(), "Async changed callback not fired because listener is NULL");
        }
    }

	@Override
	public void onChanged() {
        post(new Runnable() {

            @Override
            public void run() {
                listener.onChanged();
            }
        });		
	}
}

/*
 * Wraps an account listener so that each connection and login event is re-posted through
 * JNIMainThread.post instead of running on the thread that raised it. Every callback builds a
 * Runnable that calls the same method on the wrapped listener, then hands it to the private post
 * helper. When the wrapped listener is null, post logs an error and the event is dropped.
 */
package com.mimevan.api.phone.engine.jni;

import android.util.Log;

import com.mimevan.api.listener.IAccountListener;

public class JNIAccountListenerWrapper implements IAccountListener {

    private IAccountListener listener;

    public JNIAccountListenerWrapper(IAccountListener listener) {
        this.listener = listener;
    }

    /**
     * The null check runs before anything is scheduled, so the Runnables below can call listener
     * without a check of their own. The field is assigned only in the constructor.
     */
    private void post(Runnable runnable) {
        if (listener != null) {
            JNIMainThread.post(runnable);
        } else {
            Log.e(getClass().getSimpleName(), "IAccountListener callback not fired because listener is NULL");
        }
    }

    @Override
    public void onConnected() {
        post(new Runnable() {

            @Override
            public void run() {
                listener.onConnected();
            }
        });
    }

	@Override
	public void onDisconnected() {
		 post(new Runnable() {

	            @Override
	            public void run() {
	                listener.onDisconnected();
	            }
		 });		
	}
    
    @Override
    public void onLoginFailed(final int errorCode, final String errorDescription) {
        post(new Runnable() {

            @Override
            public void run() {
                listener.onLoginFailed(errorCode, errorDescription);
            }
        });
    }

    @Override
    public void onLoginSucceeded() {
        post(new Runnable() {

            @Override
            public void run() {
                listener.onLoginSucceeded();
            }
        });
    }
}

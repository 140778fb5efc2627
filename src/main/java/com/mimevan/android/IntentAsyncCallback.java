/*
 * Turns an asynchronous callback into app broadcasts. On success or failure it records the
 * outcome, clears the in-progress flag, forwards to an optional delegate and then sends the
 * configured success or failure action as a broadcast intent. A null action skips its broadcast,
 * so with the no-argument constructor only the delegate hears about the outcome.
 */
package com.mimevan.android;

import android.content.Intent;

import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.api.listener.AsyncCallback;

public class IntentAsyncCallback
        implements AsyncCallback {

    private boolean succeeded = false;
    private boolean trackSuccess = true;
    private boolean inProgress;
    private String successAction = null;
    private String failureAction = null;

    private AsyncCallback delegate = null;

    public IntentAsyncCallback() {
        this(null, null);
    }

    public IntentAsyncCallback(String successAction, String failureAction) {
        this.successAction = successAction;
        this.failureAction = failureAction;
    }

    /**
     * The delegate runs before the broadcast is sent, both on the calling thread.
     */
    public void broadcastSuccess() {
        if (delegate != null) {
            delegate.onSucceeded();
        }
        if (successAction != null) {
            BaseBroadcastReceiver.sendBroadcast(new Intent(successAction));
        }
    }

    /**
     * Receivers read the code from the "error_code" extra and the text from the "error_desc"
     * extra.
     */
    public void broadcastFailure(int errCode, String errDesc) {
        if (delegate != null) {
            delegate.onFailed(errCode, errDesc);
        }
        if (failureAction != null) {
            Intent updateIntent = new Intent(failureAction);
            updateIntent.putExtra("error_code", errCode);
            updateIntent.putExtra("error_desc", errDesc);
            BaseBroadcastReceiver.sendBroadcast(updateIntent);
        }
    }

    public void setDelegate(AsyncCallback callback) {
        delegate = callback;
    }

    public void setSuccessAction(String successAction) {
        this.successAction = successAction;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public void setFailureAction(String failureAction) {
        this.failureAction = failureAction;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * Failure resets succeeded, so an earlier success on the same instance is forgotten before the
     * failure is broadcast.
     */
    @Override
    public void onFailed(int errCode, String errDesc) {
        succeeded = false;
        setInProgress(false);
        broadcastFailure(errCode, errDesc);
    }

    @Override
    public void onSucceeded() {
        if (trackSuccess) {
            succeeded = true;
        }
        setInProgress(false);
        broadcastSuccess();
    }

}

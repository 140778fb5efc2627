/*
 * Tracks one outgoing call on top of an ICalls instance. makeCall starts the call and stores its
 * id. A private listener receives the API's callbacks, ignores any whose id differs from the
 * current one, updates the state and timestamps, and broadcasts a call_state intent carrying the
 * id and the new CallState. Flags for hold, mute, recording and speaker sit beside the call; some
 * setters forward to ICalls and others only store the value. makeCall refuses to dial while callId
 * is not -1, so reset must run between calls to clear the id, state, timestamps, flags and
 * destination.
 */
package com.mimevan.android.call;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import com.mimevan.android.MimevanApp_;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.api.Destination;
import com.mimevan.api.ICalls;
import com.mimevan.api.Subscription;
import com.mimevan.api.exception.MimevanApiLogicException;
import com.mimevan.api.exception.MimevanApiRuntimeException;
import com.mimevan.api.listener.ICallListener;

public class CallManager {

    private static final Class<?> logClass = CallManager.class;
    private Destination destination;
    private Subscription subscription;

    /**
     * A state is parcelled as its ordinal, so writer and reader must use the same constant order.
     * Adding or reordering constants changes which state an int maps to, and an out-of-range int
     * makes createState throw ArrayIndexOutOfBoundsException.
     */
    public enum CallState implements Parcelable {
        NONE, STARTED, RINGING, ESTABLISHED, BUSY, HANGUP, ERROR;

        public static final Creator CREATOR = new Creator() {
            public CallState createState(Parcel source) {
                return CallState.values()[source.readInt()];
            }

            public CallState[] createArray(int size) {
                return new CallState[size];
            }

            @Override
            public Object createFromParcel(Parcel source) {
                return createState(source);
            }

            @Override
            public Object[] newArray(int size) {
                return createArray(size);
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int arg1) {
            dest.writeInt(ordinal());
        }
    }

    /**
     * Starts at NONE and is changed only by setState and reset.
     */
    private CallState state = CallState.NONE;
    /**
     * These are SystemClock.elapsedRealtime millis. connectedTime stays 0 until the call is
     * established and hangupTime stays 0 until hang-up; getDuration treats 0 as unset.
     */
    private long connectedTime = 0;
    private long hangupTime = 0;
    private boolean onHold = false;
    private boolean muted = false;
    private boolean recording = false;
    private boolean speaker = false;
    private CallStateListener callListener;

    /**
     * -1 means no call, and makeCall refuses to dial while it holds any other value. It is a boxed
     * Integer, but comparisons with an int unbox it, so values are compared rather than
     * references.
     */
    private Integer callId = -1;
    private final ICalls calls;
    private Context context;

    /**
     * Leaves calls, context and the listener null.
     */
    protected CallManager() {
        calls = null;
    }

    public CallManager(ICalls icalls, Context context) {
        if (icalls == null || context == null) {
            // Thrown when either argument is null.
            throw new IllegalArgumentException("Calls pointer cannot be null");
        }
        calls = icalls;
        this.context = context;

        // The listener is kept in a field so that makeCall's delayed failure report can call it
        // directly.
        callListener = new CallStateListener();
        calls.setCallListener(callListener);
    }

    private synchronized void setState(CallState state) {
        Logger.logInfoMessage(logClass, "setting state " + state.toString());
        this.state = state;
    }

    public synchronized int makeCall(String number) {
        Logger.logError(logClass, "Make a call to " + number);
        // Looked up before the concurrency check, so getExhaustedSubscription reflects the last
        // number passed here even when the call is refused.
        subscription = MimevanApplication.getApp().getUserSession().getCreditsManager().findSubscription(number);
        // A second call while one is tracked is only logged and reported, and the existing id is
        // returned unchanged.
        if (!(callId == -1)) {
            // Thrown only to be logged and reported
            try {
                throw new MimevanApiLogicException("Two concurrent calls detected!");
            } catch (final Exception e1) {
                Logger.logErrorWithException(logClass, e1.getMessage(), e1);
                Logger.reportErrorWithException(this.getClass(), "", e1);
            }
        } else {
            Logger.logInfoMessage(logClass, "makeCall(" + number + ")");
            try {
                // If this throws, the assignment never happens, so callId stays -1 and neither
                // destination nor state is touched.
                callId = calls.makeCall(number);
                destination = new Destination(number);
                setState(CallState.STARTED);
            } catch (MimevanApiRuntimeException e) {
                final MimevanApiRuntimeException exception = e;
                final int failedCallId = callId;
                // The error and hang-up are delivered 500 ms later on the main handler, after this
                // method has returned. The id is captured here, so the listener's id check passes
                // only while callId is still -1.
                BaseApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callListener != null) {
                            Logger.logErrorWithException(logClass, "makeCall exception", exception);
                            // Error is delivered before hang-up, so receivers get the ERROR
                            // broadcast and then the HANGUP broadcast, both for id -1.
                            callListener.onCallError(failedCallId, 500, exception.getMessage());
                            callListener.onCallHungUp(failedCallId);
                        }
                    }
                }, 500);

                Logger.logErrorWithException(logClass, e.getMessage(), e);
                Logger.reportErrorWithException(this.getClass(), "", e);
            }
            Logger.logInfoMessage(logClass, "callId: " + callId + ", " + this);
        }
        // Returns the API's id on success, -1 after a failed dial, or the already tracked id when
        // the call is refused.
        return callId;
    }

    /**
     * Detaches the listener from the API and logs any failure instead of throwing. The
     * callListener field stays set, so a pending delayed failure report still runs.
     */
    public void clearCallListener() {
        try {
            calls.setCallListener(null);
        }
        catch (Exception e) {
            Logger.logErrorWithException(logClass, e.getMessage(), e);
        }
    }

    /**
     * Each callback acts only when its id equals callId. For example, after reset sets callId to
     * -1, a late callback for id 7 is only logged. A matching callback updates the state through
     * setState and broadcasts a call_state intent.
     */
    private class CallStateListener implements ICallListener {

        @Override
        public void onCallHungUp(int id) {
            Log.v(this.getClass().getSimpleName(), "onCallHangUp with id " + id + ", current id is " + String.valueOf(callId));
            if (id != callId) {
                Log.e(this.getClass().getSimpleName(), "ignoring onCallHangUp with id " + id + ", since current id is "
                        + String.valueOf(callId));
            } else {
                try {
                    // A sound failure is caught here so the hang-up is still recorded and
                    // broadcast.
                    MimevanApp_.getInstance().playEndCallSound();
                } catch (RuntimeException e) {
                    Logger.logErrorWithException(logClass, e.getMessage(), e);
                    Logger.reportErrorWithException(this.getClass(), "", e);
                }

                // Fixes the end point that getDuration uses from now on.
                hangupTime = SystemClock.elapsedRealtime();
                setState(CallState.HANGUP);
                Logger.logInfoMessage(logClass, "received onCallHungUp(" + id + ")");
                Intent intent = new Intent("call_state");
                intent.putExtra("call_id", id);
                // The cast picks the Parcelable overload of putExtra; without it an enum matches
                // both the Parcelable and the Serializable overloads and the call is ambiguous.
                intent.putExtra("call_state", (Parcelable) CallState.HANGUP);
                BaseBroadcastReceiver.sendBroadcast(intent);
            }
        }

        @Override
        public void onCallBusy(int id) {
            if (id != callId) {
                Log.e(this.getClass().getSimpleName(), "ignoring onCallBusy with id " + id + ", since current id is "
                        + String.valueOf(callId));
            } else {
                setState(CallState.BUSY);
                Logger.logInfoMessage(logClass, "received onCallBusy(" + id + ")");
                Intent intent = new Intent("call_state");
                intent.putExtra("call_id", id);
                intent.putExtra("call_state", (Parcelable) CallState.BUSY);
                BaseBroadcastReceiver.sendBroadcast(intent);
            }
        }

        @Override
        public void onCallEstablished(int id) {
            if (id != callId) {
                Log.e(this.getClass().getSimpleName(), "ignoring onCallEstablished with id " + id + ", since current id is "
                        + String.valueOf(callId) + ", " + CallManager.this);
            } else {
                connectedTime = SystemClock.elapsedRealtime();
                // Cleared so the duration counts live time from this connect.
                hangupTime = 0;
                setState(CallState.ESTABLISHED);
                Logger.logInfoMessage(logClass, "received onCallEstablished(" + id + ")");
                Intent intent = new Intent("call_state");
                intent.putExtra("call_id", id);
                intent.putExtra("call_state", (Parcelable) CallState.ESTABLISHED);
                BaseBroadcastReceiver.sendBroadcast(intent);
            }
        }

        @Override
        public void onCallError(int id, int error_code, String error_text) {
            if (id != callId) {
                Log.e(this.getClass().getSimpleName(), "ignoring onCallError with id " + id + ", since current id is "
                        + String.valueOf(callId));
            } else {
                setState(CallState.ERROR);
                Logger.logInfoMessage(logClass, "received onCallError(" + id + ") " + error_code + ": " + error_text);
                Intent intent = new Intent("call_state");
                intent.putExtra("call_id", id);
                // The error code and text travel as extra fields alongside the state.
                intent.putExtra("call_state_error_id", error_code);
                intent.putExtra("call_state_error_message", error_text);
                intent.putExtra("call_state", (Parcelable) CallState.ERROR);
                BaseBroadcastReceiver.sendBroadcast(intent);
            }
        }

        @Override
        public void onCallRinging(int id) {
            if (id != callId) {
                Log.e(this.getClass().getSimpleName(), "ignoring onCallRinging with id " + id + ", since current id is "
                        + String.valueOf(callId) + ", " + CallManager.this);
            } else {
                setState(CallState.RINGING);
                Logger.logInfoMessage(logClass, "onCallRinging(" + id + ")");
                Intent intent = new Intent("call_state");
                intent.putExtra("call_id", id);
                intent.putExtra("call_state", (Parcelable) CallState.RINGING);
                BaseBroadcastReceiver.sendBroadcast(intent);
            }
        }
    }

    /**
     * Each recording flag is set only after the API call returns, so an exception leaves it
     * unchanged.
     */
    public void stopRecording(int callId) {
        calls.stopRecording(callId);
        recording = false;
    }

    public void startRecording(int callId, String destinationFile) {
        calls.startRecording(callId, destinationFile);
        recording = true;
    }

    /**
     * Only forwards the request to the API; the onHold flag is changed solely through setOnHold.
     */
    public synchronized void putOnHold(int callId, boolean i) {
        Logger.logInfoMessage(logClass, "send to api putOnHold(" + callId + ", " + i + ")");
        calls.putOnHold(callId, i);
    }

    /**
     * Stored locally only; nothing is sent to the API.
     */
    public void setSpeaker(boolean i) {
        speaker = i;
    }

    /**
     * No state changes here; any hang-up is reported back through the listener's onCallHungUp.
     */
    public synchronized void hangupAll() {
        Logger.logInfoMessage(logClass, "send to api hangup(All)");
        calls.hangupAll();
    }

    /**
     * Does nothing when there is no API instance or no current call.
     */
    public void sendDtmf(String dtmf) {
        if (calls != null) {
            if (callId != -1) {
                calls.sendDtmf(callId, dtmf);
            }
        }
    }

    public void setOnHold(boolean i) {
        onHold = i;
    }

    public void setMuted(boolean i) {
        muted = i;
        calls.setMute(callId, i);
    }

    public boolean isOnHold() {
        return onHold;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isSpeaker() {
        return speaker;
    }


    public synchronized CallState getState() {
        return state;
    }

    public long getConnectedTime() {
        return connectedTime;
    }

    /**
     * Example: connected at 10000 and hung up at 70000 gives 60000 ms. While the call is still
     * connected the result is now minus 10000, and a call that never connected gives 0.
     */
    public long getDuration() {
        return connectedTime != 0l ? (hangupTime == 0l ? SystemClock.elapsedRealtime() : hangupTime) - connectedTime : 0l;
    }

    public Integer getCallId() {
        return callId;
    }

    public Destination getDestination() {
        return destination;
    }

    /**
     * Returns the manager to idle so the next makeCall is accepted; the subscription and the
     * listener are kept.
     */
    public synchronized void reset() {
        state = CallState.NONE;
        connectedTime = 0;
        hangupTime = 0;
        onHold = false;
        muted = false;
        recording = false;
        speaker = false;
        callId = -1;
        destination = null;
    }

    /**
     * Returns what findSubscription gave for the number of the last makeCall, or null before any
     * call.
     */
    public Subscription getExhaustedSubscription() {
        return subscription;
    }
}

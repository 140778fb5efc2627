/*
 * CallManager subclass whose overrides place no call and touch no audio. Each one logs its call at
 * error level and returns a fixed value.
 */
package com.mimevan.android.call;

import android.util.Log;

import com.mimevan.api.Destination;

public class MockCall extends CallManager {

    @Override
    public int makeCall(String dst) {
        Log.e("MOCKCall", "makeCall called " + dst);
        // Returns -1 without dialing anything.
        return -1;
    }

    @Override
    public void clearCallListener() {
        Log.e("MOCKCall", "clear called");
    }

    @Override
    public void stopRecording(int callIndex) {
        Log.e("MOCKCall", "stopRecording called " + callIndex);
    }

    @Override
    public void startRecording(int callIndex, String format) {
        Log.e("MOCKCall", "startRecording called " + callIndex);
    }

    @Override
    public void setMuted(boolean mute) {
        Log.e("MOCKCall", "setMute called " + mute);
    }

    @Override
    public CallState getState() {
        Log.e("MOCKCall", "getState called");
        // Always NONE, whatever was called before, and the time getters below always return 0.
        return CallState.NONE;
    }

    @Override
    public long getConnectedTime() {
        Log.e("MOCKCall", "getCallStartTime called");
        return 0;
    }

    @Override
    public long getDuration() {
        Log.e("MOCKCall", "getCallDuration called");
        return 0;
    }

    @Override
    public Integer getCallId() {
        Log.e("MOCKCall", "getCallIndex called");
        // Boxed 0, never null.
        return 0;
    }

    @Override
    public Destination getDestination() {
        Log.e("MOCKCall", "getDestination called");
        // Always null, so callers must handle a missing destination.
        return null;
    }

    @Override
    public void reset() {
        Log.e("MOCKCall", "reset called");
    }

}

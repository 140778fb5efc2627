/*
 * Controls calls through native methods, keyed by the int id that makeCall returns. The Java
 * method quality turns the native int from callQuality into a Quality constant.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.ICalls;
import com.mimevan.api.Quality;
import com.mimevan.api.listener.ICallListener;

public class JNICalls implements ICalls {

	@Override
	public native void setCallListener(ICallListener listener);
	
	@Override
	public native int maximumCalls();
	
	@Override
	public native int makeCall(String number);
	
	@Override
	public native void hangupAll();
	
	@Override
	public native void hangup(int callId);
	
	@Override
	public native void putOnHold(int callId, boolean onHold);
	
	@Override
	public native void sendDtmf(int callId, String digit);
	
	@Override
	public native boolean isMute(int callId);
	
	public native void setMute(int callId, boolean mute);
	
	public native int callQuality(int callId);
	
	@Override
	public Quality quality(int callId) {
	    int key = callQuality(callId);
	    // Matches the int against each Quality key. Any value with no matching constant yields
	    // kBAD, so an unknown value reads as bad quality rather than failing.
	    for (Quality quality : Quality.values()) {
			if (quality.getKey() == key) {
				return quality;
			}
	    }

	    return Quality.kBAD;
	}

	@Override
	public native void startRecording(int callId, String path);

	@Override
	public native void stopRecording(int callId);
}

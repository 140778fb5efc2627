package com.mimevan.api.listener;

/**
 * Every event carries callId, so one listener can follow several calls at once.
 */
public interface ICallListener {

	/**
	 * Fired when the phone gets the ringing response from the server
	 * 
	 * @param callId
	 * @noop
	 */
	void onCallRinging(int callId);
	
	/**
	 * Fired when the phone gets the established session, this means that the connection is ready for data transmission.
	 * 
	 * @param callId
	 * @noop
	 */
	void onCallEstablished(int callId);
	
	/**
	 * Fired when the outgoing call target is busy
	 * 
	 * @param callId
	 * @noop
	 */
	void onCallBusy(int callId);
	
	/**
	 * Fired when a call is hung up for any reason
	 * 
	 * @param callId
	 * @noop
	 */
	void onCallHungUp(int callId);
	
	/**
	 * Fired in case a call cannot be established because of any known/unknown error
	 * 
	 * @param callId
	 * @param code
	 * @param description
	 * @noop
	 */
	void onCallError(int callId, int code, String description);
	
}

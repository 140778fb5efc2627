package com.mimevan.api.listener;

/**
 * One callback object reports either success or failure, with a code and description.
 */
public interface AsyncCallback {

	/**
	 * Fires when an operation succeeded
	 * 
	 * @noop
	 */
	public void onSucceeded();
	
	/**
	 * Fires when an operation has failed
	 * 
	 * @noop
	 */
	public void onFailed(int code, String description);
	
}

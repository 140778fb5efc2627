package com.mimevan.api.listener;

/**
 * Login results and connection state come as separate events, so they are handled independently.
 */
public interface IAccountListener {

	/**
	 * Fires when the current user is logged in and ready
	 */
	void onLoginSucceeded();
	
	/**
	 * Fires when the current user fails to log in
	 */
	void onLoginFailed(int code, String description);
	
	/**
	 * Fires when the connection to the server has been established
	 */
	void onConnected();
	
	/**
	 * Fires when the connection to the server has been lost
	 */
	void onDisconnected();
	
}

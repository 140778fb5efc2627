package com.mimevan.api.listener;

/**
 * Carries no details, so listeners must re-read the content after it fires.
 */
public interface AsyncChangeCallback {

	/**
	 * Generic event used to signal that the content has been modified
	 */
	public void onChanged();
	
}

/*
 * Wraps one shared caller-ID interface for the current phone behind a sign-in check, so callers
 * never reach it while logged out. Each asynchronous request first installs the caller's callback
 * as the interface's single listener and then starts the operation, so a newer request replaces
 * the callback of one still running. Logged-out requests are answered through the not-signed-in
 * notification instead, and the two synchronous getters fall back to fixed values.
 */
package com.mimevan.android.account;

import android.support.annotation.NonNull;

import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.api.ICallerId;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.CallerId;
import com.mimevan.api.phone.Phone;

public class CallerIdManager {
	private static final Class<?> classTag = CallerIdManager.class;

	/**
	 * Built eagerly when the class loads; the constructor is still public, so other instances may
	 * exist alongside this one.
	 */
	private static CallerIdManager instance = new CallerIdManager();

	public static CallerIdManager getInstance() {
		return instance;
	}

	/**
	 * Obtained once from the phone instance and reused by every method, so listener changes made
	 * by one call are seen by the next.
	 */
	private final ICallerId callerId;

	public CallerIdManager() {
		callerId = CallerId.getInterface(Phone.instance());
	}

	public void loadCallerId(AsyncCallback callback) {
		if (AccountManager2.getInstance().isLoggedIn()) {
			callerId.setListener(callback);
			callerId.load();
		} else {
			CommonUtils.notifyNotSignedIn(callback);
		}
	}

	public void requestActivationCode(String callerIdPhoneNumber, AsyncCallback callback) {
		if (AccountManager2.getInstance().isLoggedIn()) {
			callerId.setListener(callback);
			callerId.sendActivationCode(callerIdPhoneNumber);
		} else {
			CommonUtils.notifyNotSignedIn(callback);
		}
	}

	@NonNull
	public String getCallerId() {
		// Stays empty whenever the user is not logged in, which keeps the non-null contract.
		String result = "";
		if (AccountManager2.getInstance().isLoggedIn()) {
			result = callerId.getCallerId();
		}
		return result;
	}

	public void resetCallerId(AsyncCallback callback) {
		if (AccountManager2.getInstance().isLoggedIn()) {
			callerId.setListener(callback);
			callerId.reset();
		} else {
			CommonUtils.notifyNotSignedIn(callback);
		}
	}

	public void confirmActivationCode(String activationCode, AsyncCallback callback) {
		if (AccountManager2.getInstance().isLoggedIn()) {
			callerId.setListener(callback);
			callerId.confirmActivationCode(activationCode);
		} else {
			CommonUtils.notifyNotSignedIn(callback);
		}
	}

	@NonNull
	public ICallerId.Status getStatus() {
		// Inactive is the default when logged out and also when the lookup throws any exception.
		ICallerId.Status result = ICallerId.Status.kInactive;
		if (AccountManager2.getInstance().isLoggedIn()) {
			try {
				result = callerId.getStatus();
			} catch (Exception e) {
				result = ICallerId.Status.kInactive;
			}
		}
		return result;
	}
}

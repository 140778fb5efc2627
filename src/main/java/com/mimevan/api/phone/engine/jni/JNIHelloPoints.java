/*
 * Runs the points program through native methods. It has five listener setters, load methods for
 * points, available exchanges and redeem history, and getters for their results. redeem takes an
 * int exchange, and inviteFriends sends an array of phone numbers.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.HelloPointsHistoryEntry;
import com.mimevan.api.IHelloPoints;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class JNIHelloPoints implements IHelloPoints {
	
	@Override
	public native void setLoadPointsListener(AsyncCallback listener);

	@Override
	public native void setLoadAvailableExchangesListener(AsyncCallback listener);

	@Override
	public native void setLoadRedeemHistoryListener(AsyncCallback listener);

	@Override
	public native void setRedeemListener(AsyncCallback listener);

	@Override
	public native void setInviteFriendsListener(AsyncCallback listener);
	
	/**
	 * The phone-number array is passed to native code as given; Java does no filtering or checks.
	 */
	@Override
	public native void inviteFriends(String[] phoneNumbers);

	@Override
	public native int points();

	@Override
	public native List<Integer> availableExchanges();

	@Override
	public native void loadPoints();

	@Override
	public native void loadAvailableExchanges();

	@Override
	public native void loadRedeemHistory();

	@Override
	public native List<HelloPointsHistoryEntry> redeemHistory();

	@Override
	public native void redeem(int exchange);
}

/*
 * Implements the account interface entirely in native code, with no Java logic. Listener
 * registration, login with or without a device name, logout, login cancellation and the three
 * status flags (reconnecting, online, logged) all go straight to native methods.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.IAccount;
import com.mimevan.api.listener.IAccountListener;

public class JNIAccount implements IAccount {

    @Override
	public native void setAccountListener(IAccountListener listener);

    @Override
    public native void login(String username, String password);

	/**
	 * This overload also passes a device name. The two-argument login is a separate native entry
	 * point and does not forward to this one.
	 */
	@Override
	public native void login(String username, String password, String deviceName);
	
	@Override
    public native void logout();
	
	@Override
    public native void cancelLogin();
	
	@Override
    public native boolean reconnecting();
	
	@Override
    public native boolean online();
	
	@Override
    public native boolean logged();
}

/*
 * Declares native user profile access. loadUserInfo() and saveUserInfo() return nothing and each
 * has a listener setter, while getUserInfo() and getLastError() return a UserInfo and a
 * ProfileErrorMessage.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.IProfile;
import com.mimevan.api.ProfileErrorMessage;
import com.mimevan.api.UserInfo;
import com.mimevan.api.listener.AsyncCallback;

public class JNIProfile implements IProfile {

	public JNIProfile() {

	}
	
	public native void setLoadUserInfoListener(AsyncCallback listener);
	public native void setSaveUserInfoListener(AsyncCallback listener);

	public native void loadUserInfo();
	public native void saveUserInfo(UserInfo ui);

	public native UserInfo getUserInfo();
	public native ProfileErrorMessage getLastError();
	
	
}

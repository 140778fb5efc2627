/*
 * Implements account verification on top of native methods. Fifteen listener setters each register
 * one AsyncCallback, named after an operation such as status loading, business-info updates, or
 * Facebook, passcode, mobile and legacy validation, linking or unlinking. Void trigger methods
 * start those operations, and getters read strings and lists from native code. Java code runs only
 * for business info and linked accounts: their native forms exchange protocol-buffer bytes, and
 * the Java wrappers parse them with BusinessInfo.parseFrom and Accounts.parseFrom, or serialize
 * them with BusinessInfo.toByteArray.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.IAccountVerification;
import com.mimevan.api.exception.MimevanApiException;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.types.PairString;
import com.mimevan.api.proto.nano.Accounts;
import com.mimevan.api.proto.nano.BusinessInfo;

import java.io.IOException;
import java.util.List;

public class JNIAccountVerification implements IAccountVerification {

	/**
	 * None of these setters has a Java body, so storing the callback and deciding when to invoke
	 * it both happen in native code.
	 */
	@Override
	public native void setLoadStatusListener(AsyncCallback callback);
	@Override
	public native void setLoadBusinessInfoListener(AsyncCallback callback);
	@Override
	public native void setUpdateBusinessInfoListener(AsyncCallback callback);
	@Override
	public native void setDocumentsInitiateListener(AsyncCallback callback);
	@Override
	public native void setFacebookValidateListener(AsyncCallback callback);
	@Override
	public native void setFacebookUnlinkListener(AsyncCallback callback);
	@Override
	public native void setPasscodeValidateListener(AsyncCallback callback);
	@Override
	public native void setPasscodeChangeListener(AsyncCallback callback);
	@Override
	public native void setMobileInitiateListener(AsyncCallback callback);
	@Override
	public native void setMobileValidateListener(AsyncCallback callback);
	@Override
	public native void setMobileUnlinkListener(AsyncCallback callback);
	@Override
	public native void setPasscodeResetListener(AsyncCallback callback);
	@Override
	public native void setLoadLinkedAccountsListener(AsyncCallback callback);
	@Override
	public native void setLegacyValidateListener(AsyncCallback callback);
	@Override
	public native void setLegacyUnlinkListener(AsyncCallback callback);
	
	
	/**
	 * loadStatus returns nothing. The status pairs are read separately through status(), which
	 * returns native PairString values with no Java-side conversion.
	 */
	@Override
	public native void loadStatus();
	
	@Override
	public native List<PairString> status();
	
	/**
	 * Returns the raw serialized business info. It is public, so callers can take the bytes
	 * without the parse that businessInfo performs.
	 */
	public native byte[] businessInfoSerialized();
	
	/**
	 * Parses the bytes returned by businessInfoSerialized. A parse IOException becomes an
	 * unchecked MimevanApiException that carries only the original message text, so callers are not
	 * forced to catch it.
	 */
	@Override
	public BusinessInfo businessInfo() {
        try {
			return BusinessInfo.parseFrom(businessInfoSerialized());
		} catch (IOException e) {
			throw new MimevanApiException("Caught IOException: " + e.getMessage());
		}
	}
	
	@Override
	public native void loadBusinessInfo();
	
	public native void updateBusinessInfoSerialized(byte[] info);
	
	@Override
	public void updateBusinessInfo(final BusinessInfo info) {
		// Serializes the message with the nano-proto static toByteArray and hands the bytes to the
		// native setter. Nothing is validated on the Java side, and a null info fails inside
		// toByteArray before native code is reached.
		updateBusinessInfoSerialized(BusinessInfo.toByteArray(info));		
	}
	
	@Override
	public native void documentsInitiate();
	
	@Override
	public native void facebookValidate(String token);
	
	@Override
	public native void passcodeValidate(String passcode);
	
	@Override
	public native void passcodeChange(final String oldPasscode, final String newPasscode);
	
	@Override
	public native void mobileInitiate(final String phoneNumber);
	
	@Override
	public native void mobileUnlink();
	
	@Override
	public native void facebookUnlink(); 
	
	/**
	 * delaySeconds is passed to native code unchanged; Java does no range check.
	 */
	@Override
	public native void passcodeReset(final float delaySeconds);
	
	@Override
	public native void mobileValidate(final String verificationId, final String code, final String passcode);
	
	/**
	 * Uses the same serialized-bytes pattern as businessInfoSerialized; linkedAccounts decodes
	 * these bytes into an Accounts message.
	 */
	public native byte[] linkedAccountsSerialized();
	
	@Override
	public Accounts linkedAccounts() {
        try {
			return Accounts.parseFrom(linkedAccountsSerialized());
		} catch (IOException e) {
			// As in businessInfo, only the IOException message text is copied into the unchecked
			// MimevanApiException. The exception object itself is not attached.
			throw new MimevanApiException("Caught IOException: " + e.getMessage());
		}
	}
	
	@Override
	public native void legacyValidate(final String username, final String password);
	
	@Override
	public native void legacyUnlink();
	
	@Override
	public native void loadLinkedAccounts();
	
	/**
	 * These five getters return strings straight from native code, with no Java processing.
	 */
	@Override
	public native String getMobileValidatedUsername();
	
	@Override
	public native String getMobileValidatedPassword();
	
	@Override
	public native String getMobileVerificationId();
	
	@Override
	public native String getFacebookValidatedUsername();
	
	@Override
	public native String getFacebookValidatedPassword();

}

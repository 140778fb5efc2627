/*
 * Handles caller-id activation through native methods: loading, sending, resending and confirming
 * an activation code, reading the caller id, and resetting. getStatus is the only Java logic; it
 * turns the native int status into a Status constant.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.ICallerId;
import com.mimevan.api.listener.AsyncCallback;

public class JNICallerId implements ICallerId {

	@Override
	public native void setListener(AsyncCallback listener);

	@Override
	public native void load();

	@Override
	public native void confirmActivationCode(String code);

	@Override
	public native void resendActivationCode();

	@Override
	public native void sendActivationCode(String phoneNumber);

	@Override
	public native String getCallerId();

    public native int getStatusInt();
    @Override
    public Status getStatus() {

        int key = getStatusInt();
        // Searches Status values linearly for the key. An unrecognised int returns kInactive
        // rather than null or an exception.
        for (Status elem : Status.values()) {
            if (elem.getKey() == key) {
                return elem;
            }
        }

        return Status.kInactive;
    }

	@Override
	public native void reset();
	
}

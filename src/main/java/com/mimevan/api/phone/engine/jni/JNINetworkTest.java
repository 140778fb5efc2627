/*
 * Declares native network tests. start() and cancel() control a run, testsDone() and
 * testsPending() report progress counts, and result() and resultForTicket() expose the outcome as
 * test cases or as a string.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.INetworkTest;
import com.mimevan.api.NetworkTestCase;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class JNINetworkTest implements INetworkTest {

    public native void setListener(AsyncCallback listener);

    public native void start();
    public native void cancel();

    public native int testsDone();
    public native int testsPending();
    public native List<NetworkTestCase> result();
    public native String resultForTicket();
}

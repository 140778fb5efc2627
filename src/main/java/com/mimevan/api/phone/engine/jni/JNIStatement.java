/*
 * Declares a native account statement with one request, loadItem(), its listener setter, and
 * getItem(), which returns a StatementEntry.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.IStatement;
import com.mimevan.api.StatementEntry;
import com.mimevan.api.listener.AsyncCallback;

public class JNIStatement implements IStatement {

	@Override
	public native void setLoadItemListener(AsyncCallback listener);
	@Override
	public native void loadItem();
	@Override
	public native StatementEntry getItem();
	
}

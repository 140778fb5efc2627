/*
 * Declares native support tickets. Tickets are created online or offline, and files or logs are
 * attached by ticket id. submitAll() and cleanPendingTickets() take no arguments. pendingTasks(),
 * pendingTickets() and tasksDone() report counts.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.ISupport;
import com.mimevan.api.listener.AsyncCallback;

public class JNISupport implements ISupport {

	@Override
	public native void cleanPendingTickets();
    @Override
	public native void attachFile(String ticketId, String path, boolean compress, String note);
    @Override
    public native void attachLogs(String ticketId, boolean compress);
    @Override
	public native String createOnlineTicket(String subject, String message);
    @Override
	public native void submitAll();
    @Override        	
	public native void setListener(AsyncCallback listener);

    @Override
	public native int pendingTasks();
    @Override
	public native int pendingTickets();
    @Override    
	public native int tasksDone();

    @Override
	public native String createOfflineTicket(String subject, String message, String email, String type, String messageType);
    @Override
	public String createOfflineTicket(String subject, String message, String email, String type) {
		// The four-argument form passes an empty messageType to the native five-argument overload.
		return  createOfflineTicket(subject, message, email, type, "");
	}
	
}

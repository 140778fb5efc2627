/*
 * Logs and reads call, SMS and top-up history in native code. The overloads that take
 * HistoryEntry.Type for list, list2 and find pass type.getKey() to the native int forms. list2
 * returns raw bytes instead of HistoryEntry objects.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.Destination;
import com.mimevan.api.HistoryEntry;
import com.mimevan.api.IHistory;
import com.mimevan.api.TopUp;

import java.util.Date;
import java.util.List;

public class JNIHistory implements IHistory {

    public native void logTopUp(TopUp topUp);

    public native List<HistoryEntry> list(int type);

    /**
     * Only the int key crosses into native code. A null type throws NullPointerException before
     * the native call.
     */
    public List<HistoryEntry> list(HistoryEntry.Type type) {
        return list(type.getKey());
    }    
    
    public native byte[] list2(int type);

    @Override
    public byte[] list2(HistoryEntry.Type type) {
        return list2(type.getKey());
    }
    
    public native void logSms(Destination[] fromNumbers, String message);

    /**
     * duration and cost are floats, and currency and callId are separate strings; this code fixes
     * no units.
     */
    public native void logCall(Destination destination, float duration, float cost, String currency, String callId);

    public native void remove(String callId);

    public native Date lastUpdate();

    public native List<HistoryEntry> find(Destination[] numbers, int type);

    /**
     * Destination numbers go through unchanged; only the type is turned into its int key.
     */
    public List<HistoryEntry> find(Destination[] numbers, HistoryEntry.Type type) {
        return find(numbers, type.getKey());
    }
}

// Robolectric shadow of JNIHistory's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.Destination;
import com.mimevan.api.HistoryEntry;
import com.mimevan.api.phone.engine.jni.JNIHistory;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIHistory.class)
public class ShadowJNIHistory {
    @Implementation
    protected List<HistoryEntry> list(int type) {
        return Engine.get().history(type, null);
    }

    /** The app hands in a plan name where the name says callId. */
    @Implementation
    protected void logCall(Destination destination, float duration, float cost, String currency, String callId) {
        Engine.get().logCall(destination, duration, cost, currency);
    }

    @Implementation
    protected void remove(String callId) {
        Engine.get().removeHistory(callId);
    }

    @Implementation
    protected List<HistoryEntry> find(Destination[] numbers, int type) {
        return Engine.get().history(type, numbers == null ? new Destination[0] : numbers);
    }
}

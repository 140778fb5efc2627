// Robolectric shadow of JNIHelloPoints's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.HelloPointsHistoryEntry;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNIHelloPoints;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIHelloPoints.class)
public class ShadowJNIHelloPoints {
    @Implementation
    protected void setLoadPointsListener(AsyncCallback listener) {
        Engine.get().listen("points.load", listener);
    }

    @Implementation
    protected void setLoadAvailableExchangesListener(AsyncCallback listener) {
        Engine.get().listen("points.exchanges", listener);
    }

    @Implementation
    protected void setLoadRedeemHistoryListener(AsyncCallback listener) {
        Engine.get().listen("points.history", listener);
    }

    @Implementation
    protected void setRedeemListener(AsyncCallback listener) {
        Engine.get().listen("points.redeem", listener);
    }

    @Implementation
    protected void setInviteFriendsListener(AsyncCallback listener) {
        Engine.get().listen("points.invite", listener);
    }

    @Implementation
    protected int points() {
        return Engine.get().points();
    }

    @Implementation
    protected List<Integer> availableExchanges() {
        return Engine.get().exchanges();
    }

    @Implementation
    protected void loadPoints() {
        Engine.get().loadPoints();
    }

    @Implementation
    protected void loadAvailableExchanges() {
        Engine.get().loadExchanges();
    }

    @Implementation
    protected void loadRedeemHistory() {
        Engine.get().loadRedeemHistory();
    }

    @Implementation
    protected List<HelloPointsHistoryEntry> redeemHistory() {
        return Engine.get().redeemHistory();
    }

    @Implementation
    protected void redeem(int exchange) {
        Engine.get().redeem(exchange);
    }
}

// Robolectric shadow of JNIReseller's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNIReseller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIReseller.class)
public class ShadowJNIReseller {
    @Implementation
    protected void setContactAgentListener(AsyncCallback listener) {
        Engine.get().listen("reseller.contact", listener);
    }

    @Implementation
    protected void setLoadNearbyAgentsListener(AsyncCallback listener) {
        Engine.get().listen("reseller.agents", listener);
    }

    @Implementation
    protected void setLoadWalletInfoListener(AsyncCallback listener) {
        Engine.get().listen("reseller.wallet", listener);
    }

    /** The app hands in the number to call back as the agent id. */
    @Implementation
    protected void contactAgent(String agentId, int type, String message) {
        Engine.get().contactAgent(agentId, message);
    }

    @Implementation
    protected void loadNearbyAgents() {
        Engine.get().loadNearbyAgents();
    }

    @Implementation
    protected int totalNearbyAgents() {
        return Engine.get().nearbyAgents();
    }

    @Implementation
    protected void loadWalletInfo() {
        Engine.get().loadWalletInfo();
    }
}

/*
 * Declares native reseller operations: contacting an agent, loading nearby agents and wallet info,
 * and redeeming, reselling or transferring credits or items between a to string and a from string.
 * Every request returns void and has its own listener setter. Results are read through the getters
 * at the end, including the user and reseller Wallet objects.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.Agent;
import com.mimevan.api.IReseller;
import com.mimevan.api.Money;
import com.mimevan.api.StoreItemEntry;
import com.mimevan.api.Wallet;
import com.mimevan.api.listener.AsyncCallback;

public class JNIReseller implements IReseller {

    public native void setContactAgentListener(AsyncCallback listener);
    public native void setLoadNearbyAgentsListener(AsyncCallback listener);
    public native void setLoadWalletInfoListener(AsyncCallback listener);
    public native void setRedeemCreditsListener(AsyncCallback listener);
    public native void setRedeemItemListener(AsyncCallback listener);
    public native void setResellCreditsListener(AsyncCallback listener);
    public native void setResellItemListener(AsyncCallback listener);
    public native void setTransferCreditsListener(AsyncCallback listener);

    public native void contactAgent(String agentId, int type, String message);
    public native void loadNearbyAgents();
    public native void loadWalletInfo();
    /**
     * Credit operations take a Money amount plus a separate currency string. Item operations take
     * an int item id and an int count instead.
     */
    public native void redeemCredits(Money amount, String currency, String to, String from);
    public native void redeemItem(int itemId, int itemCount, String to, String from);
    public native void resellCredits(Money amount, String currency, String to, String from);
    public native void resellItem(int itemId, int itemCount, String to, String from);
    public native void transferCredits(Money amount, String currency, String to, String from);

    /**
     * Only redeem has item result getters here; resell and transfer expose no result getters.
     */
    public native int redeemedItemQuantity();
    public native int totalNearbyAgents();
    /**
     * nearbyAgents() returns an array and totalNearbyAgents() returns a separate int; nothing here
     * ties the two together.
     */
    public native Agent[] nearbyAgents();
    public native StoreItemEntry redeemedItem();
    public native Wallet resellerWalletInfo();
    public native Wallet userWalletInfo();

}

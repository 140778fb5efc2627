// Robolectric shadow of JNICredits's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.AutoRechargeInfo;
import com.mimevan.api.BalanceInfo;
import com.mimevan.api.Money;
import com.mimevan.api.PurchaseHistoryEntry;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.listener.AsyncChangeCallback;
import com.mimevan.api.phone.engine.jni.JNICredits;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNICredits.class)
public class ShadowJNICredits {
    @Implementation
    protected void setLoadBalanceInfoListener(AsyncCallback listener) {
        Engine.get().listen("credits.balance", listener);
    }

    @Implementation
    protected void setLoadAutoRechargeListener(AsyncCallback listener) {
        Engine.get().listen("credits.autoRecharge", listener);
    }

    @Implementation
    protected void setLoadPurchaseHistoryListener(AsyncCallback listener) {
        Engine.get().listen("credits.purchases", listener);
    }

    @Implementation
    protected void setEnableAutoRechargeListener(AsyncCallback listener) {
        Engine.get().listen("credits.enableAutoRecharge", listener);
    }

    @Implementation
    protected void setTransferListener(AsyncCallback listener) {
        Engine.get().listen("credits.transfer", listener);
    }

    @Implementation
    protected void setBalanceInfoChangedListener(AsyncChangeCallback listener) {
        Engine.get().listen("credits.changed", listener);
    }

    @Implementation
    protected void startBalanceMonitor() {
        Engine.get().monitorBalance(true);
    }

    @Implementation
    protected void stopBalanceMonitor() {
        Engine.get().monitorBalance(false);
    }

    @Implementation
    protected void loadAutoRechargeInfo() {
        Engine.get().loadAutoRecharge();
    }

    @Implementation
    protected void loadBalanceInfo() {
        Engine.get().loadBalance();
    }

    @Implementation
    protected void loadPurchaseHistory() {
        Engine.get().loadPurchaseHistory();
    }

    /** The app hands in a user name as the number. */
    @Implementation
    protected void transfer(String toNumber, Money credit) {
        Engine.get().transfer(toNumber, credit);
    }

    @Implementation
    protected void enableAutoRecharge(boolean enable) {
        Engine.get().enableAutoRecharge(enable);
    }

    @Implementation
    protected List<PurchaseHistoryEntry> purchaseHistory() {
        return Engine.get().purchaseHistory();
    }

    @Implementation
    protected BalanceInfo balanceInfo() {
        return Engine.get().balanceInfo();
    }

    @Implementation
    protected AutoRechargeInfo autoRechargeInfo() {
        return Engine.get().autoRechargeInfo();
    }
}

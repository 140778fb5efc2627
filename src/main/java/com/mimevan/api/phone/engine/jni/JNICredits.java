/*
 * Handles credit operations entirely in native code. Listener setters cover balance, auto-recharge
 * and purchase-history loading, enabling auto-recharge, and transfers. Balance monitoring is
 * started and stopped explicitly. The load, transfer and enable methods return nothing, while
 * purchaseHistory, balanceInfo and autoRechargeInfo return values read from native code.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.AutoRechargeInfo;
import com.mimevan.api.BalanceInfo;
import com.mimevan.api.ICredits;
import com.mimevan.api.Money;
import com.mimevan.api.PurchaseHistoryEntry;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.listener.AsyncChangeCallback;

import java.util.List;

public class JNICredits implements ICredits {

	
	@Override
	public native void setLoadBalanceInfoListener(AsyncCallback listener);

	@Override
	public native void setLoadAutoRechargeListener(AsyncCallback listener);

	@Override
	public native void setLoadPurchaseHistoryListener(AsyncCallback listener);

	@Override
	public native void setEnableAutoRechargeListener(AsyncCallback listener);

	@Override
	public native void setTransferListener(AsyncCallback listener);

	/**
	 * This setter takes an AsyncChangeCallback instead of an AsyncCallback. Its wrapper in this
	 * package implements only onChanged, so there is no success or failure path.
	 */
	@Override
	public native void setBalanceInfoChangedListener(AsyncChangeCallback listener);
	
	@Override
	public native void startBalanceMonitor();

	@Override
	public native void stopBalanceMonitor();

	@Override
	public native void loadAutoRechargeInfo();

	@Override
	public native void loadBalanceInfo();

	@Override
	public native void loadPurchaseHistory();

	/**
	 * The Money object is passed directly to native code with no Java-side conversion or check.
	 */
	@Override
	public native void transfer(String toNumber, Money credit);

	@Override
	public native void enableAutoRecharge(boolean enable);

	@Override
	public native List<PurchaseHistoryEntry> purchaseHistory();

	@Override
	public native BalanceInfo balanceInfo();

	@Override
	public native AutoRechargeInfo autoRechargeInfo();
}

/*
 * Keeps a fragment's balance and user-info display current by joining broadcasts, an immediate
 * refresh and the credits manager's balance monitor. A subclass supplies the two refresh
 * callbacks. A host fragment calls start to register and refresh, pause to stop the monitor, and
 * unregister on its own to drop the receiver, since pause leaves it registered. Activity results
 * are also routed here, and only request code 1 triggers a balance refresh.
 */
package com.mimevan.android.account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.mimevan.android.MimevanApp_;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;

public abstract class UserInfoRefresher {

	private final BaseBroadcastReceiver receiver = new FragmentBroadcastReceiver() {
		@Override
		public void onSafeReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Actions other than these two are ignored.
			if ("received_balance_data".equals(action)) {
				onBalanceReceived();
			}
			else if ("com.mimevan.common.event.USER_INFO_LOADED".equals(action)) {
				onUserInfoLoaded();
			}
		}
	};

	protected abstract void onBalanceReceived();

	protected abstract void onUserInfoLoaded();

	private void startBalanceWatch() {
		UserSession session = MimevanApp_.getInstance().getUserSession();
		// With no user session there is no credits manager, so watching simply does nothing.
		if (session != null) {
			session.getCreditsManager().startBalanceMonitor();
		}
	}

	private void stopBalanceWatch() {
		UserSession session = MimevanApp_.getInstance().getUserSession();
		if (session != null) {
			session.getCreditsManager().stopBalanceMonitor();
		}
	}

	public void pause() {
		stopBalanceWatch();
	}

	public void unregister(Fragment fragment) {
		receiver.unregister(fragment);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// True tells the caller the result was consumed here; every other request code returns
		// false.
		boolean result = true;
		switch (requestCode) {
			// request that refreshes the balance
			case 1: {
				onBalanceReceived();
				break;
			}
			default: {
				result = false;
			}
		}
		return result;
	}

	public void start(Fragment fragment) {
		receiver.register(fragment,
				"received_balance_data",
				"com.mimevan.common.event.USER_INFO_LOADED");
		// Both callbacks run at once so the screen shows current data without waiting for the
		// first broadcast.
		onBalanceReceived();
		onUserInfoLoaded();
		startBalanceWatch();
	}
}

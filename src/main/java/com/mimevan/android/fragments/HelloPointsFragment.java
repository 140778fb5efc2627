/*
 * Runs a hello-points screen by swapping one child fragment in R.id.content between a progress
 * view, an error view and the redeem form. loadData shows progress, registers a receiver for the
 * points-loaded and points-failed broadcasts, and asks the session's points manager to load
 * points. A loaded broadcast starts a second request, loadAvailableExchanges, whose callback
 * chooses the redeem form or the error view. The receiver is registered again on every resume and
 * unregistered only in onDestroy.
 */
package com.mimevan.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;
import com.mimevan.android.common.fragments.ProgressFragment;
import com.mimevan.api.listener.AsyncCallback;

public class HelloPointsFragment extends MimevanFragment {

	private static final String logTag = HelloPointsFragment.class.getName();

	protected HelloPointsFragment() {
    }
	
	/**
	 * Routes the two points broadcasts: a loaded broadcast starts the available-exchanges request,
	 * and a failed one shows the error code and description carried in the intent extras.
	 */
	private final BaseBroadcastReceiver pointsReceiver = new FragmentBroadcastReceiver() {
		@Override
		public void onSafeReceive(Context context, Intent intent) {
            Log.i(logTag, "onSafeReceive " + intent);
            String action = intent.getAction();
            if ("com.mimevan.common._POINTS_LOADED".equals(action)) {
            	loadPoints();
            } else if ("com.mimevan.common._POINTS_FAILED".equals(action)) {
            	// Falls back to 0 when the extra is absent; a missing description arrives as null
            	// and is printed as "null" by the %s in showErrorFragment.
            	int errorCode = intent.getIntExtra("error_code", 0);
            	String errorDesc = intent.getStringExtra("error_desc");
            	onPointsFailed(errorCode, errorDesc);
            }
		}
	};
	
	private void registerPointsReceiver() {
		// Registered before the load is requested, so a result broadcast sent after that call
		// reaches this receiver.
		pointsReceiver.register(this, "com.mimevan.common._POINTS_LOADED", "com.mimevan.common._POINTS_FAILED");
		
		// With no user session nothing is requested and only an error is logged, so the progress
		// view stays on screen.
		if (MimevanApplication.getApp().getUserSession() != null) {
			MimevanApplication.getApp().getUserSession().getHelloPoints().loadPoints();
		} else {
			Log.e(this.getClass().getSimpleName(), "Returned user getInstance is null");
		}
	}
	
	protected void loadData() {
		showLoadingFragment();
		registerPointsReceiver();
	}
	
	public void onPointsFailed(int errorCode, String errorDesc) {
		showErrorFragment(errorCode, errorDesc);
	}

	/**
	 * Reached from the loaded broadcast; without a session it only logs, leaving whatever child
	 * fragment is currently shown.
	 */
	public void loadPoints() {
		if (MimevanApplication.getApp().getUserSession() != null) {
		    AsyncCallback callback = new AsyncCallback() {

                @Override
                public void onFailed(int errorCode, String errorDesc) {
                    showErrorFragment(errorCode, errorDesc);
                }

                @Override
                public void onSucceeded() {
                    showRedeemFragment();
                }
		    };
			// The callback's outcome decides whether the progress view is replaced by the redeem
			// form or the error view.
			MimevanApplication.getApp().getUserSession().getHelloPoints().loadAvailableExchanges(callback);

		} else {
			Log.e(this.getClass().getSimpleName(), "Returned user getInstance is null");
		}
		
	}
	
	protected void showErrorFragment(int errorCode, String errorDesc) {
		// The message reads "(code) description", e.g. code 404 with "Not found" gives "(404) Not
		// found".
		Fragment fragment = LoadableErrorFragment.newBuilder().errorMessage(String.format("(%d) %s", errorCode, errorDesc)).build();
		// commitAllowingStateLoss lets this swap go through even when it arrives from a broadcast
		// or callback after the fragment's state has been saved, where a plain commit would throw.
		getChildFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
	}
	
	protected void showLoadingFragment() {
		Fragment fragment = ProgressFragment.builder().build();
		// Unlike the two result handlers this uses commit, which throws if the host's state has
		// already been saved.
		getChildFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	protected void showRedeemFragment() {
		Fragment fragment = RedeemPointsToolbarFragment.newBuilder().build();
		getChildFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
	}
	
	@Override
	public void onDestroy() {
		pointsReceiver.unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Registers on every resume so the points broadcasts reach the fragment whenever it is in
	    // the foreground, then titles the screen.
	    pointsReceiver.register(this, "com.mimevan.common._POINTS_LOADED", "com.mimevan.common._POINTS_FAILED");
	    setScreenTitle(R.string.account_redeem_hello_points);
	}
}

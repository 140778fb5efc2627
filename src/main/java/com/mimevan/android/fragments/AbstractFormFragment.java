package com.mimevan.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.HapticFeedback;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;
import com.mimevan.android.common.application.Logger;
import com.mimevan.api.listener.AsyncCallback;

/**
 * Base for screens with one submit button. Subclasses supply the layout and button id, validate()
 * and submit(). Results come back as broadcasts, either sent directly or through a callback from
 * createCallback.
 */
public abstract class AbstractFormFragment extends MimevanFragment {

	private static final String TAG = AbstractFormFragment.class.getName();

	private ViewGroup rootView;
	private int layoutResId;
	private int buttonId;

	/**
	 * On success this hides progress, refreshes the credits and finishes the host
	 * activity. On failure it re-enables the submit button so the user can retry.
	 */
	private final BaseBroadcastReceiver formResultReceiver = new FragmentBroadcastReceiver() {

		@Override
		public void onSafeReceive(Context context, Intent intent) {
			Log.i(TAG, "onReceive, action " + intent.getAction());
			FragmentActivity activity = getActivity();
			if ("com.mimevan.common.event.FORM_SUBMIT_SUCCEEDED".equals(intent.getAction())) {
				hideProgress();
				MimevanApplication.getApp().getUserSession().refreshCredits();
				if (activity != null) {
					activity.finish();
				}
			} else if ("com.mimevan.common.event.FORM_SUBMIT_FAILED".equals(intent.getAction())) {
				getSubmitButton().setEnabled(true);
				hideProgress();
			}

		}
	};

	/**
	 * buttonId must name a Button inside the layout, because getSubmitButton casts the lookup.
	 */
	public AbstractFormFragment(int layoutResId, int buttonId) {
		super();
		this.layoutResId = layoutResId;
		this.buttonId = buttonId;
	}

	protected abstract boolean validate();
	protected abstract void submit();
	
	/**
	 * Returns null once the view is gone, and onPause then skips hiding the keyboard.
	 */
	private IBinder getViewWindowToken() {
		return getView() == null ? null : getView().getWindowToken();
	}

	private void bindSubmitClick() {
		getSubmitButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HapticFeedback.performHaptic(v);
				AbstractFormFragment.this.submitForm();
			}
		});
	}

    protected void onFormReady() {
        // Default implementation does nothing
    }

	/**
	 * Posted to the UI thread, so callers need not be on it. Each pass pops the back stack once,
	 * and nothing happens while the fragment manager is null.
	 */
	public void popBackStackTimes(final int times) {
		MimevanApplication.getApp().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getFragmentManager() != null) {
					for (int i = 0; i < times; i++) {
						getFragmentManager().popBackStack();
					}
				} else {
					Log.e(TAG, "FragmentManager getInstance is null");
				}
			}
		});
	}

	/**
	 * The layout is re-inflated into the root only when its id changes. The click listener is
	 * rebound when the layout id or the button id changes.
	 */
	public void updateLayout(int layoutResId, int buttonId) {
		boolean layoutChanged = this.layoutResId != layoutResId;
		if (layoutChanged) {
			ViewGroup container = getContainer();
			// clear the container
			if (container != null && container.getChildCount() > 0) {
				container.removeAllViews();
			}
			// add the new layout
			LayoutInflater inflater = getLayoutInflater(null);
			inflater.inflate(layoutResId, container);
			this.layoutResId = layoutResId;
		}

		if (layoutChanged || buttonId != this.buttonId) {
			setButtonId(buttonId);
			bindSubmitClick();
		}
	}

	protected void broadcastSubmitFailed(int code, String message) {
		Intent intent = new Intent("com.mimevan.common.event.FORM_SUBMIT_FAILED");
		intent.putExtra("code", code);
		intent.putExtra("message", message);
		BaseBroadcastReceiver.sendBroadcast(intent);
	}

	protected void broadcastSubmitSucceeded(String message) {
		Intent intent = new Intent("com.mimevan.common.event.FORM_SUBMIT_SUCCEEDED");
		intent.putExtra("message", message);
		BaseBroadcastReceiver.sendBroadcast(intent);
	}

	/**
	 * A success broadcast carries the message given here. A failure carries the code and message
	 * passed to onFailed.
	 */
	public AsyncCallback createCallback(final String message) {
		return new AsyncCallback() {
			@Override
			public void onFailed(int code, String message) {
				broadcastSubmitFailed(code, message);
			}

			@Override
			public void onSucceeded() {
                broadcastSubmitSucceeded(message);
			}
		};
	}

	public void setButtonId(int buttonId) {
		this.buttonId = buttonId;
	}

	protected boolean isProgressEnabled() {
		return true;
	}

	/**
	 * The button is disabled before submit() so repeated taps cannot submit twice. Only a failure
	 * broadcast or an exception re-enables it. An exception from validate or submit is logged,
	 * progress is hidden and the button is enabled again.
	 */
	protected void submitForm() {
		try {
			if (validate()) {
				getSubmitButton().setEnabled(false);
				if (isProgressEnabled()) {
					showProgress();
				}
				submit();
			}
		} catch (Exception ex) {
			getSubmitButton().setEnabled(true);
			hideProgress();
            Logger.reportErrorWithException(getClass(), "", ex);
		}
	}

	public void goBack() {
		popBackStackTimes(1);
	}

	protected Button getSubmitButton() {
		return (Button) rootView.findViewById(buttonId);
	}

	public ViewGroup getContainer() {
		return rootView;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                           Bundle savedInstanceState) {
		rootView = (ViewGroup)inflater.inflate(this.layoutResId, container, false);
		// A null listener still makes the root clickable, so taps do not fall through to views
		// beneath it.
		rootView.setOnClickListener(null);
		return rootView;
	}

	@Override
    public void onDestroy() {
		// Unregistered here rather than in onPause, so a result that arrives while paused is still
		// handled.
		formResultReceiver.unregister(this);
		super.onDestroy();
	}

	@Override
    public void onPause() {
		IBinder windowToken = getViewWindowToken();
		if (getActivity() != null && windowToken != null) {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		super.onPause();
	}

	@Override
    public void onResume() {
		super.onResume();
		onFormReady();
		// Rebound on every resume so the listener sits on the current view's button.
		bindSubmitClick();
        formResultReceiver.register(this, "com.mimevan.common.event.FORM_SUBMIT_SUCCEEDED", "com.mimevan.common.event.FORM_SUBMIT_FAILED");
	}

}

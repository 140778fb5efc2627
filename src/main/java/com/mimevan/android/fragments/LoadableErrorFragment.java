/*
 * Shows an error message screen on top of MessageFragment. Builder.errorMessage stores the text
 * under "message" in the arguments, and onCreate reads it back into message. onCreateView inflates
 * fragment_loadable_error, and onViewCreated fires the notifier registered during onCreate.
 * onViewChanged then binds the toolbar and the message view before calling setupToolbar and
 * showMessage.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadableErrorFragment extends MessageFragment implements HasViews, OnViewChangedListener {
	private View contentView;
	/**
	 * Swapped in as the active notifier during onCreate so that the registration in init lands
	 * here.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

	private void init(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readMessageArgument();
	}
	
	public static Builder newBuilder() {
	    return new Builder();
	}

	private void readMessageArgument() {
		Bundle arguments = getArguments();
		if (arguments != null && arguments.containsKey("message")) {
			message = arguments.getString("message");
		}
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
		messageView = (TextView) hasViews.findViewById(R.id.error_message);
		setupToolbar();
		showMessage();
	}

	@Override
	public View findViewById(int id) {
		// Null when no view has been created or after it was destroyed.
		return contentView == null ? null : contentView.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
		init(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_loadable_error, container, false);
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView = null;
		toolbar = null;
		messageView = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier.notifyViewChanged(this);
	}

	/**
	 * Creates the fragment with the collected arguments; a builder used without errorMessage
	 * leaves message unset.
	 */
	public static class Builder extends FragmentBuilder<Builder, MessageFragment> {

		@Override
		public MessageFragment build() {
			LoadableErrorFragment fragment = new LoadableErrorFragment();
			fragment.setArguments(this.args);
			return fragment;
		}	

		public Builder errorMessage(String message) {
			args.putString("message", message);
			return this;
		}
	}
	
}

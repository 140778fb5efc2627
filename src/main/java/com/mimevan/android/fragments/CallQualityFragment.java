/*
 * Lets the user rate call quality after a call, as an AndroidAnnotations-style subclass of
 * CallQualityBase that supplies the view wiring. onCreate swaps in this fragment's notifier, then
 * reads the destination and call duration first from the arguments and then from saved state. Once
 * the view is created, the notifier calls onViewChanged, which binds the toolbar, rating group,
 * text and send button and sets up their behaviour. The builder writes the same argument keys that
 * readArguments reads. submitRating adds entry and exit timing logs around the base call when INFO
 * logging is enabled for its tag.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.common.widgets.CustomRadioGroup;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CallQualityFragment extends CallQualityBase implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
  private View rootView;

  public CallQualityFragment() {
  }

  private void init_(final Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments();
    // Runs after readArguments, so saved values replace argument values when both exist.
    restoreState(savedInstanceState);
  }

  private void restoreState(final Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Saved under mDestination and mCallDuration, which differ from the argument keys
      // destination and CALL_DURATION.
      contact = savedInstanceState.getParcelable("mDestination");
      callDuration = savedInstanceState.getLong("mCallDuration");
    }
  }

  public static CallQualityFragmentBuilder newBuilder() {
    return new CallQualityFragmentBuilder();
  }

  private void readArguments() {
    final Bundle arguments = getArguments();
    if (arguments != null) {
      // Each key is read only if present, so a missing key leaves the field at whatever it already
      // held.
      if(arguments.containsKey("destination")) {
        this.contact = arguments.getParcelable("destination");
      }
      if(arguments.containsKey("CALL_DURATION")) {
        this.callDuration = arguments.getLong("CALL_DURATION");
      }
    }
  }

  @Override
  protected void submitRating(int rating) {
    // The timing wrapper runs only when INFO is loggable for this tag. The finally block logs the
    // exit even if the base call throws.
    if(Log.isLoggable("CallQualityFragment", Log.INFO)) {
      Log.i("CallQualityFragment", String.format("Entering [void sendVoting(rating = %s)]", new Object[]{Integer.valueOf(rating)}));
      long startTime = System.currentTimeMillis();

      try {
        super.submitRating(rating);
      } finally {
        Log.i("CallQualityFragment", String.format("Exiting [void sendVoting(int)], duration in ms: %d", new Object[]{Long.valueOf(System.currentTimeMillis() - startTime)}));
      }
    } else {
      super.submitRating(rating);
    }

  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
    this.toolbar = ((Toolbar) finder.findViewById(R.id.toolbar_view));
    this.ratingGroup = ((CustomRadioGroup) finder.findViewById(R.id.custom_rating_bar));
    this.selectedText = ((TextView) finder.findViewById(R.id.title_content));
    this.sendButton = ((TextView) finder.findViewById(R.id.bottom_button));
    // The click listener is attached only if the layout has the button, and it routes taps to
    // onDone.
    if (sendButton != null) {
      sendButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onDone();
        }
      });
    }
    // Runs after the fields are bound, because both setup steps use them.
    setupToolbar();
    setupRatingListener();
  }

  @Override
  public View findViewById(int id) {
    // Null before onCreateView and after onDestroyView, so lookups outside that window find
    // nothing.
    return this.rootView == null?null:this.rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The value returned by replaceNotifier is kept and passed back after super.onCreate, so the swap covers
    // only this call.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
    // init_ registers this fragment with the notifier that is current at this moment, which is
    // injector. That is why injector's notifyViewChanged in onViewCreated reaches onViewChanged.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base class may supply a view; the fragment_call_quality layout is inflated only when it
    // returns null.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_call_quality, container, false);
    }

    return this.rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the root and bound views so the destroyed view hierarchy is not held.
    this.rootView = null;
    toolbar = null;
    ratingGroup = null;
    selectedText = null;
    sendButton = null;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("mDestination", this.contact);
    outState.putLong("mCallDuration", this.callDuration);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Calls onViewChanged with this fragment as the finder, so findViewById resolves against
    // rootView, which onCreateView has already set.
    this.injector.notifyViewChanged(this);
  }

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  public static class CallQualityFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<CallQualityFragmentBuilder, CallQualityBase> {
    public CallQualityBase build() {
      CallQualityFragment fragment = new CallQualityFragment();
      // The arguments carry only what the setters below added; readArguments skips any absent key.
      fragment.setArguments(args);
      return fragment;
    }

    public CallQualityFragmentBuilder callDuration(long callDuration) {
      this.args.putLong("CALL_DURATION", callDuration);
      return this;
    }

    public CallQualityFragmentBuilder destination(ParcelableDestination destination) {
      this.args.putParcelable("destination", destination);
      return this;
    }
  }
}

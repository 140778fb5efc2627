/*
 * Shows the call summary screen by binding BaseCallSummaryFragment's view fields to the
 * fragment_call_summary layout and wiring the close and buy-credit buttons. onCreate restores
 * saved state and swaps in this fragment's notifier; once the view exists, onViewChanged binds the
 * views and calls updateSummary to fill them. Several lifecycle and timer methods get entry and
 * exit timing logs when INFO logging is enabled for the tag. closeMe hands the close over to the
 * UI thread. State is saved under its own m-prefixed keys alongside the base class's keys.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.views.SubscriptionView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CallSummaryFragment extends BaseCallSummaryFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
  private View rootView;

  public CallSummaryFragment() {
  }

  private void init_(final Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Restores the m-prefixed keys before super.onCreate, which then reads the base class's own
    // keys through setCallData.
    restoreState(savedInstanceState);
  }

  private void restoreState(final Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      destination = savedInstanceState.getParcelable("mDestination");
      duration = savedInstanceState.getLong("mDuration");
      holdOnTimer = savedInstanceState.getBoolean("mHoldOnTimer");
    }
  }

  public static CallSummaryFragmentBuilder newBuilder() {
    return new CallSummaryFragmentBuilder();
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
    toolbar = ((Toolbar) finder.findViewById(R.id.toolbar_view));
    timeSpentView = ((TextView) finder.findViewById(R.id.time_spent));
    buyCreditHint = ((TextView) finder.findViewById(R.id.buy_credit_hint));
    callCost = ((TextView) finder.findViewById(R.id.call_cost));
    phoneValues = ((SubscriptionView) finder.findViewById(R.id.phone_values));
    buyCreditProposal = (LinearLayout) finder.findViewById(R.id.buyCreditProposal);
    final View close = finder.findViewById(R.id.close);
    final View submit = finder.findViewById(R.id.btnSubmit);
    // Each button gets a listener only if the layout contains it: close dismisses the screen and
    // submit opens the credits screen.
    if (close != null) {
      close.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onCloseClick();
        }
      });
    }
    if (submit != null) {
      submit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onSubmitClick();
        }
      });
    }
    setupToolbar();
    // Must come after the bindings above, because updateSummary writes into timeSpentView,
    // phoneValues, callCost and the buy-credit views.
    updateSummary();
  }


  @Override
  protected void drawBalanceInfo() {
    // The timing wrapper runs only when INFO is loggable for this tag. The finally block still
    // logs the exit if the base call throws, and the early return prevents a second call.
    if (Log.isLoggable("CallSummaryFragment", Log.INFO)) {
      Log.i("CallSummaryFragment", "Entering [void drawBalanceInfo()]");
      final long startTime = System.currentTimeMillis();
      try {
        super.drawBalanceInfo();
      } finally {
        Log.i("CallSummaryFragment", String.format("Exiting [void drawBalanceInfo()], duration in ms: %d", System.currentTimeMillis() - startTime));
      }
      return;
    }
    super.drawBalanceInfo();
  }

  @Override
  public View findViewById(int id) {
    return this.rootView == null?null:this.rootView.findViewById(id);
  }


  @Override
  public void startTimer() {
    // Same timing wrapper as drawBalanceInfo, around the ten-second auto-close scheduling.
    if (Log.isLoggable("CallSummaryFragment", Log.INFO)) {
      Log.i("CallSummaryFragment", "Entering [void startTimer()]");
      final long startTime = System.currentTimeMillis();
      try {
        super.startTimer();
      } finally {
        Log.i("CallSummaryFragment", String.format("Exiting [void startTimer()], duration in ms: %d", System.currentTimeMillis() - startTime));
      }
      return;
    }
    super.startTimer();
  }


  @Override
  public void stopTimer() {
    // Same timing wrapper as drawBalanceInfo, around cancelling and replacing the timer.
    if (Log.isLoggable("CallSummaryFragment", Log.INFO)) {
      Log.i("CallSummaryFragment", "Entering [void stopTimer()]");
      final long startTime = System.currentTimeMillis();
      try {
        super.stopTimer();
      } finally {
        Log.i("CallSummaryFragment", String.format("Exiting [void stopTimer()], duration in ms: %d", System.currentTimeMillis() - startTime));
      }
      return;
    }
    super.stopTimer();
  }


  @Override
  protected void closeMe() {
    // The close is wrapped in a Runnable passed to UiThreadExecutor.runTask rather than run inline. The ten-second
    // TimerTask reaches this method on the Timer thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        // This check runs on the UI thread when the task runs, not when closeMe was called.
        if(Log.isLoggable("CallSummaryFragment", Log.INFO)) {
          Log.i("CallSummaryFragment", "Entering [void closeMe()]");
          final long startTime = System.currentTimeMillis();
          try {
            CallSummaryFragment.super.closeMe();
          } finally {
            Log.i("CallSummaryFragment", String.format("Exiting [void closeMe()], duration in ms: %d", System.currentTimeMillis() - startTime));
          }
          return;
        }
        CallSummaryFragment.super.closeMe();
      }
    }, 0);
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The value returned by replaceNotifier is restored after super.onCreate, limiting the swap to this call.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
    // init_ registers this fragment with the notifier that is current at this moment, which is
    // injector, so onViewCreated's notifyViewChanged reaches onViewChanged.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Falls back to inflating fragment_call_summary when the base class supplies no view.
    if(this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_call_summary, container, false);
    }

    return this.rootView;
  }


  @Override
  public void onDestroy() {
    // Unlike the other wrappers this one uses an else branch, and the base onDestroy still runs
    // stopTimer either way.
    if(Log.isLoggable("CallSummaryFragment", Log.INFO)) {
      Log.i("CallSummaryFragment", "Entering [void onDestroy()]");
      long startTime = System.currentTimeMillis();

      try {
        super.onDestroy();
      } finally {
        android.util.Log.i("CallSummaryFragment", String.format("Exiting [void onDestroy()], duration in ms: %d", System.currentTimeMillis() - startTime));
      }

    } else {
      super.onDestroy();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulls the bound views after the base teardown; the timer's closeMe path uses only the
    // activity, not these fields.
    rootView = null;
    toolbar = null;
    timeSpentView = null;
    buyCreditHint = null;
    callCost = null;
    phoneValues = null;
    buyCreditProposal = null;
  }


  @Override
  public void onPause() {
    if(Log.isLoggable("CallSummaryFragment", Log.INFO)) {
      Log.i("CallSummaryFragment", "Entering [void onPause()]");
      final long startTime = System.currentTimeMillis();
      try {
        // The base onPause unregisters the receiver and stops the timer whichever branch runs.
        super.onPause();
      } finally {
        Log.i("CallSummaryFragment", String.format("Exiting [void onPause()], duration in ms: %d", System.currentTimeMillis() - startTime));
      }
      return;
    }
    super.onPause();
  }


  @Override
  public void onResume() {
    if(Log.isLoggable("CallSummaryFragment", Log.INFO)) {
      Log.i("CallSummaryFragment", "Entering [void onResume()]");
      final long startTime = System.currentTimeMillis();
      try {
        super.onResume();
      } finally {
        Log.i("CallSummaryFragment", String.format("Exiting [void onResume()], duration in ms: %d", System.currentTimeMillis() - startTime));
      }
      return;
    }
    super.onResume();
  }


  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Written in addition to the base keys that super.onSaveInstanceState has already stored.
    outState.putParcelable("mDestination", this.destination);
    outState.putLong("mDuration", this.duration);
    outState.putBoolean("mHoldOnTimer", this.holdOnTimer);
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binds the views and fills the summary through onViewChanged once onCreateView has set
    // rootView.
    this.injector.notifyViewChanged(this);
  }

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  public static class CallSummaryFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<CallSummaryFragmentBuilder, BaseCallSummaryFragment> {
    public BaseCallSummaryFragment build() {
      CallSummaryFragment fragment = new CallSummaryFragment();
      // The builder adds no arguments of its own; call data is supplied through setCallData, which
      // writes into these same arguments.
      fragment.setArguments(args);
      return fragment;
    }
  }
}

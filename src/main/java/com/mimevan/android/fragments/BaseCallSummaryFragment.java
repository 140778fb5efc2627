/*
 * Shows the summary after a call ends and then closes itself. It shows the time spent, the credit
 * left, the cost or matching subscription for the dialled destination, and sometimes an offer to
 * buy credit. Call data arrives through setCallData, which also writes it into the arguments so
 * onCreate can rebuild it, and saved state uses the same keys. CallSummaryFragment binds the view
 * fields and calls updateSummary, which formats the duration, fills the balance and cost rows
 * through onDeactivated and decides whether the buy-credit offer appears. The close runs ten
 * seconds after resuming on a java.util.Timer that startTimer and stopTimer replace each time,
 * unless holdOnTimer is set; a broadcast can release that hold.
 */
package com.mimevan.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevan.android.CreditsNavigator;
import com.mimevan.android.ContactsManager;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.TalkTime;
import com.mimevan.android.call.BalanceManager;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.CommonBaseView;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;
import com.mimevan.android.common.model.MoneyAmount;
import com.mimevan.android.common.model.PhoneNumberInfo;
import com.mimevan.android.views.SubscriptionView;
import com.mimevan.api.Currency;
import com.mimevan.api.Destination;
import com.mimevan.api.Money;
import com.mimevan.api.Subscription;

import java.util.Timer;
import java.util.TimerTask;

public class BaseCallSummaryFragment extends LifecycleFragment {

  public static final String TAG = BaseCallSummaryFragment.class.getSimpleName();

  protected LinearLayout buyCreditProposal;
  protected TextView buyCreditHint;
  protected SubscriptionView phoneValues;
  protected TextView callCost;
  protected TextView timeSpentView;
  protected Destination destination;
  protected long duration;

  private ContactEntry reciever;

  private Timer timer = null;

  protected boolean holdOnTimer = false;

  /**
   * Registered only between onResume and onPause. The start-timer action clears the hold flag
   * first, because startTimer schedules nothing while holdOnTimer is true.
   */
  protected final BaseBroadcastReceiver callSummaryReceiver = new FragmentBroadcastReceiver() {
    @Override
    public void onSafeReceive(Context context, Intent intent) {

      final String action = intent.getAction();
      if ("com.mimevan.common.action.INTENT_CALL_SUMMARY_START_TIMER".equals(action)) {
        holdOnTimer = false;
        startTimer();
      }
    }
  };

  protected BaseCallSummaryFragment() {
  }

  /**
   * Asks the session's credits manager for a matching subscription and returns it if found.
   * Otherwise the service numbers 111 and 999 get a fixed, locally built subscription and any
   * other number gives null. A null session or credits manager falls straight through to these
   * fixed cases.
   */
  private Subscription findSubscription(final String destination) {
    Subscription rc = null;

    final UserSession session = MimevanApplication.getApp().getUserSession();
    if (session != null) {
      BalanceManager credits = session.getCreditsManager();
      if (credits != null) {
        // Find informational subscription first
        rc = credits.findSubscription(destination);
        if (rc != null) {
          return rc;
        }
      }
    }
    // Otherwise go with static database
    if (destination.equals("111")) {
      rc = new Subscription(getString(R.string.service_number_call), 0, null, null, null, null, 0, null);
    } else if (destination.equals("999")) {
      rc = new Subscription(getString(R.string.service_number_call_balance), 0, null, null, null, null, 0, null);
    }
    return rc;
  }


  /**
   * Null when there is no session or the session has no balance yet; callers treat null as an
   * unknown balance.
   */
  private Money getBalance() {
    final Money rc;
    final UserSession session = MimevanApplication.getApp().getUserSession();
    if (session != null && ((rc = session.getBalance()) != null)) {
      return rc;
    }
    return null;
  }

  @Override
  protected void onActivated() {
    // Activation redraws the same balance and cost rows that onDeactivated fills.
    onDeactivated();
  }

  /**
   * A null destination leaves every field and argument unchanged, including duration and the hold
   * flag. Otherwise the values are mirrored into the arguments bundle, created if absent, so
   * onCreate can read them back after the fragment is recreated.
   */
  public void setCallData(final Destination destination, final long duration, final boolean holdOnTimer) {
    if (destination != null) {
      this.destination = destination;
      this.duration = duration;
      this.holdOnTimer = holdOnTimer;

      if (getArguments() == null) {
        setArguments(new Bundle());
      }
      getArguments().putParcelable("destination", new ParcelableDestination(this.destination));
      getArguments().putLong("duration", this.duration);
      getArguments().putBoolean("hold_on_timer", this.holdOnTimer);
    }
  }

  /**
   * Charges every billable minute but the last at the given rate (all of them when there is one or
   * none) and takes a further 0.01 off when any time was spent. It returns true when what remains
   * is at most one minute's rate plus 0.01. Example: balance 5.0, rate 1.0 and 3 billable minutes
   * gives 5 - 2 - 0.01 = 2.99, which is above 1.01, so the result is false. With no known balance
   * it returns true.
   */
  protected boolean canAfford(float rate) {
    final Money balance = getBalance();
    if (balance != null) {
      float available = balance.getValue();
      long billable = TalkTime.toBillableMinutes(duration);
      available -= (billable > 1 ? billable - 1 : billable) * rate;
      if (this.duration > 0) {
        available -= 0.01f;
      }

      return available <= rate + 0.01f;
    }
    return true;
  }

  @Override
  protected void onDeactivated() {

    // The balance row is drawn first, whether or not a session exists.
    drawBalanceInfo();

    final UserSession session = MimevanApplication.getApp().getUserSession();
    if (session != null) {
      Subscription summary = null;
      final PhoneNumberInfo info = PhoneNumberInfo.fromDestination(destination);
      // Service numbers 111 and 999 get a fixed subscription, matching findSubscription's static
      // cases, without asking the credits manager.
      if (info.getFormattedText().equals("111")) {
        summary = new Subscription(getString(R.string.service_number_call), 0, null, null, null, null, 0, null);
      } else if (info.getFormattedText().equals("999")) {
        summary = new Subscription(getString(R.string.service_number_call_balance), 0, null, null, null, null, 0, null);
      } else {
        try {
          // A missing link in this call chain throws NullPointerException. It is logged and leaves
          // summary null, so the rate-based branch below runs.
          summary = MimevanApplication.getApp().getUserSession().getCreditsManager().findSubscription(info.getFormattedOrEmpty());
        } catch (NullPointerException ex) {
          Log.w(TAG, ex.getMessage(), ex);
        }
      }
      if (summary != null) {
        // With a subscription, the cost row is cleared and the subscription view takes over the
        // display.
        callCost.setText("");
        this.phoneValues.setSubscription(summary);
      } else {
        final Subscription network = MimevanApplication.getApp().getUserSession().getCallManager().getExhaustedSubscription();
        if (network != null) {
          this.phoneValues.setExhaustedSubscription(network);
        } else {
          // Reached only when there is neither a matching nor an exhausted subscription. Nothing
          // is shown unless both the rate and the balance are known.
          final Money cost = info.getCallRate();
          final Money balance = session.getBalance();

          if (balance != null && cost != null) {
            float rate = cost.getValue();
            // Cost is billable minutes times the per-minute rate; for example, 3 billable minutes
            // at 0.5 shows 1.5 in the rate's currency.
            float billCall = TalkTime.toBillableMinutes(duration) * rate;
            Currency currency = cost.getCurrency();

            SpannableStringBuilder summary2 = CommonBaseView.formatMoneyWithColorAndScale(new MoneyAmount(billCall, currency), 0, 0.4f);
            callCost.setText(summary2);

            //calculate value of minutes left and update phoneValues
            if (rate > 0) {
              // Whole minutes the balance buys, truncated, then converted to milliseconds for
              // formatDuration. For example, balance 5.0 at rate 0.5 gives 10 minutes, or 600000
              // ms. A zero or negative rate shows the not-available text instead.
              int value = (int)(balance.getValue() / rate);
              this.phoneValues.setValue2(TalkTime.formatDuration((int)(value * 1000L * 60L)));
            } else {
              this.phoneValues.setValue2(getString(R.string.field_n_a));
            }
          }
        }
      }
    }
  }

  protected void updateSummary() {
    // Rounds the duration up to whole seconds before splitting it, so 61500 ms becomes 62 s and is
    // shown as 01:02.
    int timeInSecs = (int)Math.ceil(duration / 1000.0);
    int timeInMins = (int)Math.floor(timeInSecs / 60);
    timeInSecs = timeInSecs % 60;

    timeSpentView.setText(String.format("%02d:%02d", timeInMins, timeInSecs));

    phoneValues.setTitle1(getString(R.string.credit_left));
    phoneValues.setTitle2(getString(R.string.time_left, ""));

    // Fills the balance and cost rows, so the view fields must already be bound.
    onDeactivated();

    reciever = ContactsManager.getInstance().findContactByName(destination.getPhone());

    Subscription subscription = findSubscription(destination.getPhone());
    Money balance = getBalance();
    Money rate = PhoneNumberInfo.fromText(destination.getPhone()).getCallRate();
    // The hint appears only when there is no subscription, the balance and rate are known and
    // canAfford is true.
    if (subscription == null && balance != null && rate != null) {
      if (canAfford(rate.getValue())) {
        // Falls back to the phone number when no contact name is known.
        String name = destination.getContactName() != null ? destination.getContactName() : destination.getPhone();
        buyCreditHint.setText(String.format(getString(R.string.call_summary_buy_credit), name));
        buyCreditProposal.setVisibility(View.VISIBLE);
      }
    }
  }

  protected void onCloseClick() {
    closeMe();
  }

  protected void onSubmitClick() {
    CreditsNavigator.start(getHostActivity());
  }


  protected void drawBalanceInfo() {
    final UserSession session = MimevanApplication.getApp().getUserSession();
    if (session != null) {
      final Money balance = session.getBalance();
      if (balance != null) {
        final SpannableStringBuilder summary = CommonBaseView.formatMoney(balance);
        phoneValues.setValue1(summary);
      }
    }
  }

  // Closes the summary after ten seconds unless the timer is held
  public void startTimer() {
    // stopTimer always leaves a fresh Timer. A cancelled java.util.Timer throws
    // IllegalStateException on schedule.
    stopTimer();
    // When held, the timer is only reset: any earlier pending close is dropped and none is
    // scheduled.
    if (!this.holdOnTimer) {
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          // Runs on the Timer's own background thread, not the UI thread.
          closeMe();
        }
      }, 10000);
    }
  }

  /**
   * Cancelling drops any pending close. The new Timer is what startTimer schedules on.
   */
  public void stopTimer() {
    // timer is null until the first call, so cancel and purge are skipped then.
    if (timer != null) {
      timer.cancel();
      timer.purge();
    }
    timer = new Timer();
  }

  protected void closeMe() {
    // Without an attached activity the close is skipped, for example when the timer fires after
    // the fragment was detached.
    if (getActivity() != null) {
      getActivity().onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Saved state wins over arguments. The saved hold flag defaults to false, while the arguments
    // path keeps the current field value when the key is missing.
    if (savedInstanceState != null) {
      setCallData(((ParcelableDestination) savedInstanceState.getParcelable("destination")),
          savedInstanceState.getLong("duration", 0),
          savedInstanceState.getBoolean("hold_on_timer")
      );
    } else {
      Bundle arguments = getArguments();
      if (arguments != null) {
        setCallData(((ParcelableDestination) arguments.getParcelable("destination")),
            arguments.getLong("duration", 0),
            arguments.getBoolean("hold_on_timer", holdOnTimer)
        );
      }
    }
  }

  @Override
  public void onDestroy() {
    stopTimer();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    callSummaryReceiver.unregister(this);
    // Stopping here means a paused summary never closes itself; onResume starts a fresh ten-second
    // countdown.
    stopTimer();
    super.onPause();
  }

  @Override
  public void onResume() {
    callSummaryReceiver.register(this, "com.mimevan.common.action.INTENT_CALL_SUMMARY_START_TIMER");
    Log.d(TAG, "onResume");
    super.onResume();
    setScreenTitle("");
    // Each resume restarts the full ten seconds unless the hold flag is set.
    startTimer();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These are the same keys setCallData writes into the arguments, so onCreate reads either
    // source the same way.
    outState.putParcelable("destination", new ParcelableDestination(destination));
    outState.putLong("duration", duration);
    outState.putBoolean("hold_on_timer", holdOnTimer);
  }
}

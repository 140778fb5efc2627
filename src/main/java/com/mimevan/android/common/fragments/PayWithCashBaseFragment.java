/*
 * Collects a phone-number validation result and a location, enables the send menu item only when
 * both are valid, and asks the reseller API to contact a nearby agent. `init` starts two requests:
 * one for nearby agents, whose success callback shows or hides the counter views, and one for the
 * location via `handleAddress`. It also hooks a text watcher and two validators onto the location
 * field, so `locationField` must already be bound when `init` runs. The broadcast receiver,
 * registered in `onResume` and unregistered in `onStop`, feeds `phoneValid`, `formattedNumber` and
 * the location text, and each of these paths ends in `updateSendState`. `contactAgent` sends only
 * while `sendEnabled` is set; its callbacks show a confirmation dialog or re-evaluate the send
 * state.
 */
package com.mimevan.android.common.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;
import com.mimevan.android.common.services2.LocationManager2;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.common.views.text.NegatedValidator;
import com.mimevan.android.common.views.text.SimpleTextWatcher;
import com.mimevan.android.R;
import com.mimevan.api.IReseller;
import com.mimevan.api.InterpretedPhoneNumber;
import com.mimevan.api.listener.AsyncCallback;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;

public class PayWithCashBaseFragment extends BaseFragment {
  private static final Class<?> TAG = PayWithCashBaseFragment.class;

  /**
   * Last result of `updateSendState`. `contactAgent` reads this flag rather than the menu item, so
   * it is kept even while `sendMenuItem` does not exist yet.
   */
  private boolean sendEnabled;
  private boolean phoneValid;
  /**
   * Formatted number from the latest VALIDATION broadcast, or empty when that broadcast carried no
   * number; it becomes the first argument of `reseller.contactAgent`.
   */
  private String formattedNumber;
  protected MenuItem sendMenuItem;

  protected TextView resellersCounter;
  protected TextView resellersCounterTitle;
  protected MaterialEditText locationField;

  final BaseBroadcastReceiver actionReceiver = new FragmentBroadcastReceiver() {
    @Override
    public void onSafeReceive(Context context, Intent intent) {
      switch (intent.getAction()) {
        case "com.mimevan.common.action.VALIDATION":
          // A broadcast without the `extra.VALID` extra counts as invalid, so send stays disabled.
          phoneValid = intent.getBooleanExtra("extra.VALID", false);
          InterpretedPhoneNumber interpretedPhoneNumber = intent.getParcelableExtra("extra.NUMBER");
          formattedNumber = interpretedPhoneNumber != null ? interpretedPhoneNumber.getFormatted() : "";
          updateSendState();
          break;
        case "com.mimevan.common.action.CLOSE_DIALOG":
          // This is the action sent by the OK button of the success dialog built in
          // `contactAgent`, so confirming that dialog finishes the whole activity.
          getActivity().finish();
          break;
        case "UserLocation.SUCCESS_RESULT": {
          String location = intent.getStringExtra("DATA");
          Logger.logDebug(TAG, "Get City " + location);
          // Setting the text fires the text watcher added in init, which re-evaluates the send
          // state.
          locationField.setText(location);
          break;
        }
        case "UserLocation.FAILURE_RESULT": {
          String location = intent.getStringExtra("REASON");
          Logger.logDebug(TAG, "Get failure " + location);
          // A failure with an empty or missing reason is only logged, with no toast.
          if (!TextUtils.isEmpty(location)) {
            Toast.makeText(context, location, Toast.LENGTH_SHORT).show();
          }
          break;
        }
      }
    }
  };

  private void updateSendState() {
    // Because `&&` short-circuits, the location validators (and any error text they display) only
    // run once the phone number is valid. Send is enabled only when both conditions pass.
    setSendEnabled(phoneValid && locationField.validate());
  }

  protected void init() {
    IReseller reseller = BaseApplication.getInstance().getReseller();
    // The listener is installed before `loadNearbyAgents` is called, so a quick completion still
    // reaches `afterAgentsLoaded`.
    reseller.setLoadNearbyAgentsListener(new AsyncCallback() {
      @Override
      public void onSucceeded() {
        Logger.logInfoMessage(TAG, "Pay by cash agents data loaded");
        afterAgentsLoaded();
      }

      @Override
      public void onFailed(int code, String errorMessage) {
        Logger.logError(TAG, "Pay by cash disabled with error: " + errorMessage);
      }
    });
    reseller.loadNearbyAgents();
    Logger.logInfoMessage(TAG, "Pay by cash agents request sent");
    SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(final Editable editable) {
        super.afterTextChanged(editable);
        updateSendState();
      }
    };

    // Every edit of the location, typed or set from a UI location broadcast, reruns
    // `updateSendState`.
    locationField.addTextChangedListener(textWatcher);
    // The validators are chained on the field and all of them run on `validate()`. The second one
    // accepts 1 to 31 characters: a 31-character city passes, and a 32-character one fails.
    locationField
        .addValidator(new NegatedValidator(getString(R.string.empty_information_msg,
            getString(R.string.pm_field_location))))
        .addValidator(new METValidator(getString(R.string.pm_location_length)) {
          @Override
          public boolean isValid(@NonNull CharSequence charSequence, boolean e) {
            return !TextUtils.isEmpty(charSequence) && charSequence.length() > 0
                && charSequence.length() < 32;
          }
        });

    // Runs last so the watcher and validators are in place before the asynchronous location result
    // arrives as a `UserLocation` broadcast.
    handleAddress();
  }

  public void setSendEnabled(boolean sendEnabled) {
    this.sendEnabled = sendEnabled;
    // Before the options menu is created, only the flag is stored.
    if (sendMenuItem != null) {
      sendMenuItem.setEnabled(this.sendEnabled);
    }
  }

  protected void afterAgentsLoaded() {
    int totalNearbyAgents = BaseApplication.getInstance().getReseller().totalNearbyAgents();
    // `resellersCounter` is null when the view is not bound or has already been destroyed;
    // `resellersCounterTitle` is assumed to be bound along with it.
    if (resellersCounter != null) {
      if (totalNearbyAgents > 0) {
        resellersCounter.setText(String.valueOf(totalNearbyAgents));
        resellersCounter.setVisibility(View.VISIBLE);
        resellersCounterTitle.setVisibility(View.VISIBLE);
      } else { //don't show agents related data at all if no agents found
        resellersCounter.setVisibility(View.GONE);
        resellersCounterTitle.setVisibility(View.GONE);
      }
    }
  }

  protected void handleAddress() {
    LocationManager2.getInstance().resolveLocation();
  }

  void contactAgent() {
    if (sendEnabled) {
      // The item is disabled at once so repeated taps do nothing while the request is pending.
      // `sendEnabled` itself stays true until `updateSendState` runs again.
      sendMenuItem.setEnabled(false);
      IReseller reseller = BaseApplication.getInstance().getReseller();
      reseller.setContactAgentListener(new AsyncCallback() {
        @Override
        public void onSucceeded() {
          Context context = getContext();
          // A null context or location field means the view is gone, so an application-context
          // toast replaces the dialog.
          if (context != null && locationField != null) {
            MaterialDialogWrapper.create(context)
                .customView(R.layout.pm_pwc_sent_succeeded)
                .setPositiveText(R.string.ok, "com.mimevan.common.action.CLOSE_DIALOG")
                .build()
                .show();
          } else {
            Toast.makeText(BaseApplication.getAppContext(), R.string.pm_pwc_recuest_succeded,
                Toast.LENGTH_SHORT).show();
          }
        }

        @Override
        public void onFailed(int code, String errorMessage) {
          if (locationField != null) {
            // On failure the state is recomputed, which re-enables send if the number and location
            // are still valid.
            updateSendState();
          }
          Toast.makeText(BaseApplication.getAppContext(), "Failed " + code + " " + errorMessage,
              Toast.LENGTH_SHORT).show();
        }
      });

      reseller.contactAgent(formattedNumber, -1, locationField.getText().toString());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    setActionBarTitle(this, R.string.pm_pay_with_cash);
    setActionBarTitle(this, new SpannableString(getResources().getString(R.string.pm_pay_with_cash)));
    // Broadcasts arriving while the fragment is stopped are not received. On the next resume, the
    // send state reflects only later broadcasts and edits.
    actionReceiver.register(this,
        "com.mimevan.common.action.CLOSE_DIALOG",
        "UserLocation.SUCCESS_RESULT",
        "UserLocation.FAILURE_RESULT",
        "com.mimevan.common.action.VALIDATION");
  }

  @Override
  public void onStop() {
    actionReceiver.unregister(this);
    super.onStop();
  }
}

/*
 * Composes an SMS to one or more recipients, updating part count, characters left and price as the
 * text changes, then hands the message to the API's SMS sender. The recipient list survives pauses
 * and recreation through the destinations field. onPause copies it out of the recipient view,
 * onSaveInstanceState writes it to the bundle, onCreate restores it and onResume pushes it back
 * together with the focused index. While there is unsent input, isAvailable returns false and
 * opens a confirm dialog whose buttons answer with broadcasts handled by smsReceiver. A subclass
 * must assign the view fields and then call setupViews.
 */
package com.mimevan.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevan.android.AppUtils;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.account.analytics.tracking.FacebookCallSmsTracker;
import com.mimevan.android.activities.BaseActivity;
import com.mimevan.android.call.BalanceManager;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.views.text.SimpleTextWatcher;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.views.Refreshable;
import com.mimevan.android.views.SMSRecepientView;
import com.mimevan.api.Destination;
import com.mimevan.api.SmsMessage;
import com.mimevan.api.exception.MimevanApiException;

import java.util.ArrayList;
import java.util.List;

public class SmsComposeFragment extends MimevanFragment implements Availability, Refreshable {
    public static final String TAG = SmsComposeFragment.class.getSimpleName();
    /**
     * Registered only between onResume and onPause. The cancel action sets exitConfirmed before
     * onBackPressed, so isAvailable returns true from then on instead of reopening the dialog; the
     * resume and sent actions change nothing.
     */
    private final BaseBroadcastReceiver smsReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.mimevan.android.action.SMS_CANCEL".equals(intent.getAction())) {
                exitConfirmed = true;
                getActivity().onBackPressed();
            } else if ("com.mimevan.android.action.SMS_RESUME".equals(intent.getAction())) {
            } else if ("com.mimevan.android.action.SMS_SENT".equals(intent.getAction())) {
            }
        }
    };
    protected MenuItem sendMenuItem;
    protected SMSRecepientView recipientView;
    protected EditText messageText;
    protected TextView charsLeftView;
    protected TextView smsCountView;
    protected TextView smsPriceView;
    protected String initialMessage;
    /**
     * Number of SMS parts the current text needs, as last reported by parseSms; it starts at 1 and
     * scales the displayed price.
     */
    private int messageCount = 1;
    /**
     * Index of the recipient frame that had focus at the last pause; -1 before any pause.
     */
    private int focusedIndex = -1;
    /**
     * Once true, isAvailable stops asking for confirmation.
     */
    private boolean exitConfirmed;
    /**
     * Holds the recipients while the view is not showing them. It is filled from arguments, the
     * saved bundle or onPause, and handed to the recipient view in setupViews and onResume.
     */
    protected ArrayList<ParcelableDestination> destinations = new ArrayList<ParcelableDestination>();

    protected SmsComposeFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            List<ParcelableDestination> list = savedInstanceState.getParcelableArrayList("DESTINATIONS");
            // An empty or missing saved list keeps the destinations set earlier, for example from
            // arguments.
            if (list != null && !list.isEmpty())
                destinations = new ArrayList<ParcelableDestination>(list);
        }
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "screen.sms";
    }

    @Override
    public void onPause() {
        super.onPause();
        smsReceiver.unregister(this);
        // Cleared before copying, so the stored list mirrors the recipient view exactly, without
        // entries left over from a previous pause.
        destinations.clear();
        ArrayList<Destination> dests = recipientView.getDestinations();
        if (dests != null) {
            ArrayList<ParcelableDestination> listDestinations = new ArrayList<>(dests.size());
            for (Destination dest : dests) {
                listDestinations.add(new ParcelableDestination(dest));
            }
            destinations.addAll(listDestinations);
        }
        // Stored so onResume can restore which recipient frame had focus.
        focusedIndex = recipientView.getFocusedIndex();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.sms);
            }
        }
        smsReceiver.register(this, "com.mimevan.android.action.SMS_CANCEL", "com.mimevan.android.action.SMS_RESUME",
                "com.mimevan.android.action.SMS_SENT");
        MimevanApplication.getApp().onLogin("ScreenComposeSms");
        recipientView.setDestinations(destinations);
        recipientView.setFocusedFrame(focusedIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written for an empty list, which onCreate treats the same as a missing one.
        if (!destinations.isEmpty()) {
            ArrayList<ParcelableDestination> listDestinations = new ArrayList<>(destinations.size());
            for (Destination dest : destinations) {
                listDestinations.add(new ParcelableDestination(dest));
            }
            outState.putParcelableArrayList("DESTINATIONS", listDestinations);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the screen stops, using the recipient field's window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(recipientView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Callback for destination text views.
     */
    @Override
    public void refresh() {
        // The send-button update is posted to the UI thread, while the price text is written
        // directly on the calling thread.
        MimevanApplication.getApp().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updateSendButton();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The price is shown with three decimals; for example, a price of 0.02 with 3 parts
            // displays $ 0.060.
            float cost = recipientView.getSmsPrice() * messageCount;
            smsPriceView.setText(String.format("$ %.3f", cost));
        }
    }

    /**
     * Runs on every text change. parseSms supplies the part count, the characters left and a
     * normalized text. The price is refreshed only when the part count changes, while the counters
     * and the send button are updated on every call.
     */
    private void updateMessageState(SimpleTextWatcher source, CharSequence s) {
        UserSession session = MimevanApplication.getApp().getUserSession();
        if (session != null && s != null) {
            SmsMessage message = session.getSms().parseSms(s.toString());
            if (message != null) {
                if (messageCount != message.getMessages()) {
                    messageCount = message.getMessages();
                    refresh();
                }
                smsCountView.setText(String.valueOf(messageCount));
                charsLeftView.setText(String.valueOf(message.getCharactersleft()));
                final String typedText = s.toString();
                final String ttyText = message.getText();
                // When parseSms alters the text, it is written back with this watcher detached, so
                // setText does not re-enter this method. The cursor is clamped to the new length;
                // for example, a cursor at 12 in text shortened to 10 lands at 10.
                if (!ttyText.equals(typedText)) {
                    // Have to normalize text.
                    messageText.removeTextChangedListener(source);
                    int selection = Math.min(messageText.getSelectionStart(), ttyText.length());
                    messageText.setText(message.getText());
                    messageText.setSelection(selection, selection);
                    messageText.addTextChangedListener(source);
                }
                updateSendButton();
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // Unsent input means non-empty text or a recipient with a phone number. In that case false
        // is returned and the decision is left to the dialog's broadcasts.
        if (!exitConfirmed && (
                !TextUtils.isEmpty(messageText.getText())
                        || recipientView.hasPhoneNumber())) {
            MaterialDialogWrapper.create(getActivity())
                    .setTitleRes(R.string.sms_not_sent)
                    .setContentRes(R.string.sms_cancel_edit)
                    .setPositiveText(R.string.yes, "com.mimevan.android.action.SMS_CANCEL")
                    .setNegativeText(R.string.no, "com.mimevan.android.action.SMS_RESUME")
                    .setCancelable(false)
                    .build().show();
            return false;
        } else {
            return true;
        }
    }

    void trySendSms() {
        // Sending happens only when the recipient view's rate check passes; otherwise a dialog
        // reports an invalid destination.
        if (recipientView.validateSmsRates()) {
            sendSms();
        } else {
            showInvalidDestinationDialog();
        }
    }

    private void sendSms() {
        // When offline, the send is abandoned and a broadcast asks for the no-connection dialog;
        // the typed message stays in place.
        if (!MimevanApplication.getApp().isConnected()) {
            new MimevanApiException("Not connected").printStackTrace();
            Intent intent = new Intent("com.mimevan.common.action.SHOW_NO_CONNECTION_DIALOG");
            BaseBroadcastReceiver.sendBroadcast(intent);
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(recipientView.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(messageText.getWindowToken(), 0);

            SmsMessage smsMessage = MimevanApplication.getApp().getUserSession().getSms().parseSms(messageText.getText().toString());
            ArrayList<Destination> destinations = recipientView.getDestinations();
            // The recipients' SMS price times the part count, e.g. 0.025 × 2 parts gives 0.05.
            float totalAmount = recipientView.getSmsPrice() * smsMessage.getMessages();

            float ballance = MimevanApplication.getApp().getUserSession().getBalance().getValue();

            if (MimevanApplication.getApp().getUserSession().getBalance() != BalanceManager.zeroBalance &&
                    !(ballance > totalAmount * 0.5f)) {
                Toast.makeText(getActivity(), R.string.you_do_not_have_enough_credit_to_send_sms, Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<Destination> list1 = recipientView.getDestinations();
                ArrayList<ParcelableDestination> list2 = new ArrayList<>(list1.size());
                for (Destination dest: list1) {
                    list2.add(new ParcelableDestination(dest));
                }
                FacebookCallSmsTracker.getTracker().trackCallSms("sms", recipientView.getSmsPrice() * messageCount, null);
                // Recipients are converted to ParcelableDestination and passed with the raw text;
                // exitConfirmed is then set, so leaving the screen does not prompt.
                MimevanApplication.getApp().getApiService().getSmsSender().send(list2, messageText.getText().toString());
                exitConfirmed = true;
                getActivity().onBackPressed();
            }
        }
    }

    private void showInvalidDestinationDialog() {
        MaterialDialogWrapper.create(
                getActivity()).setContentRes(R.string.invalid_sms_destination_message)
                .setPositiveText(R.string.ok, "com.mimevan.common.action.CLOSE_DIALOG").build()
                .show();
    }

    /**
     * Requires the view fields to be assigned first. Below Honeycomb the price view is hidden,
     * matching refresh, which writes the price only from Honeycomb on.
     */
    protected void setupViews() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            smsPriceView.setVisibility(View.GONE);
        }

        messageText.setText(String.format("%.2f", 0.255f));

        recipientView.setDestinations(destinations);
        // Registers this fragment as the recipient view's change listener, so recipient edits
        // arrive through refresh.
        recipientView.setOnChangedListener(this);
        messageText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changes that arrive after the fragment has left its activity are ignored.
                if (getActivity() != null) {
                    updateMessageState(this, s);
                }
            }

        });

        messageText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Moving focus into the message field asks the recipient view to normalize its
                    // entries.
                    recipientView.normalizeDestinations();
                }
            }
        });
        AppUtils.focusEditTextAtEnd(messageText);
        // The watcher is attached by now, so this setText also runs updateMessageState once for
        // the initial message.
        messageText.setText(initialMessage);
    }


    /**
     * Sending needs at least one phone number and non-empty text; the menu item is touched only
     * when it exists and its state differs.
     */
    private void updateSendButton() {
        boolean sendButton = recipientView.hasPhoneNumber()
                && !TextUtils.isEmpty(messageText.getText());
        if (sendMenuItem != null && sendMenuItem.isEnabled() != sendButton) {
            sendMenuItem.setEnabled(sendButton);
        }
    }
}

/*
 * Lets the user write an SMS to one or more phone-number chips and send it through the API
 * service. As the text and recipients change, it keeps the segment count, characters left, cost
 * and send-button state current. The static show methods start a host activity with the
 * destinations and optional text as arguments. setupViews wires the recipient field and the
 * message watcher, and a posted loadRecipients turns the destinations list into chips. The
 * destinations field is shared state: updateRecipients rebuilds it from the chosen chips, and
 * getTotalCost, sendSms and onSaveInstanceState all read it. Leaving with unsent input goes
 * through isAvailable's confirm dialog, whose buttons come back as broadcasts to smsReceiver.
 */
package com.mimevan.android.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ex.chipsmodified.ChipsUtil;
import com.android.ex.chipsmodified.RecipientEditTextView;
import com.android.ex.chipsmodified.RecipientEntry;
import com.mimevan.android.ContactsManager;
import com.mimevan.android.LocalizedStrings;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.UserPrefs;
import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.account.analytics.tracking.FacebookCallSmsTracker;
import com.mimevan.android.adapters.UriImageAdapter;
import com.mimevan.android.call.BalanceManager;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.CommonBaseView;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.model.PhoneNumberInfo;
import com.mimevan.android.common.views.text.SimpleTextWatcher;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.api.Destination;
import com.mimevan.api.PhoneField;
import com.mimevan.api.SmsMessage;
import com.mimevan.api.exception.MimevanApiException;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@TargetApi(11)
public class ComposeSmsFragment extends MimevanFragment implements Availability {
    public static final String logTag = ComposeSmsFragment.class.getSimpleName();
    protected EditText messageEditText;
    protected TextView charactersLeftView;
    protected TextView segmentCountView;
    protected TextView costView;
    protected TextView recipientsErrorView;
    protected MenuItem sendMenuItem;
    protected RecipientEditTextView recipientsView;
    protected String pendingMessage;
    private final Handler handler = new Handler();
    /**
     * Currently chosen destinations. updateRecipients replaces the contents from the chip set, and
     * onCreate restores them from saved state. The cost and send logic read them.
     */
    protected ArrayList<ParcelableDestination> destinations = new ArrayList();
    /**
     * Set when the screen is leaving on purpose, either after sending or after the discard was
     * confirmed, so isAvailable stops raising the discard dialog.
     */
    private boolean dismissed;
    /**
     * Number of SMS segments the parser reported for the current text. It starts at 1, so a cost
     * computed before any text is parsed counts one segment.
     */
    private int messageCount = 1;
    /**
     * True only when at least one chip exists, every chip's number is premium rate according to
     * PhoneNumberInfo, and there are at most 25 chips.
     */
    private boolean destinationsValid;
    /**
     * Whether any chip is chosen; isAvailable counts this as unsent input.
     */
    private boolean hasRecipients;
    /**
     * Receives the actions broadcast by the discard dialog's buttons; it is registered only
     * between onResume and onPause.
     */
    private final BaseBroadcastReceiver smsReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.mimevan.android.action.SMS_CANCEL".equals(intent.getAction())) {
                // Setting dismissed before going back makes isAvailable return true from then on
                // instead of raising the dialog again.
                ComposeSmsFragment.this.dismissed = true;
                ComposeSmsFragment.this.getActivity().onBackPressed();
            } else if ("com.mimevan.android.action.SMS_RESUME".equals(intent.getAction())) {
                // Resuming needs no work here; the user simply stays on the screen with their
                // input.
                ;
            } else if ("com.mimevan.android.action.SMS_SENT".equals(intent.getAction())) {
                ;
            }

        }
    };
    /**
     * Symbol kept when setupViews cannot resolve a currency from user preferences.
     */
    private String currencySymbol = "$";

    protected ComposeSmsFragment() {
    }

    /**
     * A null destination starts nothing.
     */
    public static void showForDestination(Context context, ParcelableDestination destination) {
        if (destination != null) {
            ArrayList destinations = new ArrayList(1);
            destinations.add(destination);
            showWithMessage(context, destinations, (String) null);
        }

    }

    public static void showForDestinations(Context context, ArrayList<ParcelableDestination> destinations) {
        showWithMessage(context, destinations, (String) null);
    }

    /**
     * Packs the destinations under "DESTINATIONS" and puts the text under "MESSAGE" only when it
     * is non-empty. It then launches FragmentHostActivity_ hosting the chosen compose fragment
     * class.
     */
    public static void showWithMessage(Context context, ArrayList<ParcelableDestination> destinations, String message) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("DESTINATIONS", destinations);
        if (!TextUtils.isEmpty(message)) {
            args.putString("MESSAGE", message);
        }

        // Which fragment is shown depends on ChipsUtil.supportsChipsUi(). Both receive the same arguments.
        String smsFragmentName = ChipsUtil.supportsChipsUi() ? SendSmsFragment.class.getName() : OldSmsComposeFragment.class.getName();
        FragmentHostActivity_.intent(context).fragmentClassName(smsFragmentName).fragmentArgs(args).start();
    }

    /**
     * Runs on every edit. It parses the text with the session's SMS parser and shows the parsed
     * segment count and characters left. The cost is recomputed only when the segment count
     * changes. Without a session or text nothing is parsed, and only the send button is refreshed.
     */
    private void updateMessage(SimpleTextWatcher textWatcher, CharSequence charSequence) {
        UserSession service = MimevanApplication.getApp().getUserSession();
        if (service != null && charSequence != null) {
            SmsMessage message = service.getSms().parseSms(charSequence.toString());
            // A null parse result leaves the counters as they were.
            if (message == null) {
                this.updateSendButton();
                return;
            }

            if (this.messageCount != message.getMessages()) {
                this.messageCount = message.getMessages();
                this.updateCost();
            }

            this.segmentCountView.setText(String.valueOf(this.messageCount));
            this.charactersLeftView.setText(String.valueOf(message.getCharactersleft()));

            final String newMessage = charSequence.toString();
            String modifiedText = message.getText();
            // When the parser returns different text, that text replaces the field's content. The
            // cursor is clamped to the new length, because setSelection past the end throws.
            // Example: a cursor at 170 with parsed text 160 long lands at 160.
            if (!modifiedText.equals(newMessage)) {
                // replace the text without re-triggering this watcher
                this.messageEditText.removeTextChangedListener(textWatcher);
                int cursor = Math.min(this.messageEditText.getSelectionStart(), modifiedText.length());
                this.messageEditText.setText(message.getText());
                this.messageEditText.setSelection(cursor, cursor);
                this.messageEditText.addTextChangedListener(textWatcher);
            }

            this.updateSendButton();
        }

        this.updateSendButton();
    }

    /**
     * Caps recipients at 25: 25 passes, while 26 fails and shows the max-recipients error.
     */
    private boolean isWithinSmsLimit(int count) {
        return count <= 25;
    }

    /**
     * Defers loadRecipients to a later handler turn so setupViews finishes first; loadRecipients
     * then posts once more before applying the chips.
     */
    private void refreshRecipientsLater() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ComposeSmsFragment.this.loadRecipients();
            }
        });
    }

    /**
     * Shows the total per-segment cost times the segment count, with three decimals in
     * CommonBaseView's locale. Example: rates 0.05 and 0.10 with 2 segments give 0.30, shown as
     * "$0.300".
     */
    private void updateCost() {
        this.costView.setText(String.format(CommonBaseView.getLocale(), "%s%.3f", new Object[]{this.currencySymbol, Float.valueOf(this.getTotalCost() * (float) this.messageCount)}));
    }

    private void sendSms() {
        // When offline, it only logs and broadcasts a request for the no-connection dialog.
        if (!MimevanApplication.getApp().isOnline()) {
            (new MimevanApiException("Not connected")).printStackTrace();
            BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.SHOW_NO_CONNECTION_DIALOG"));
        } else {
            // Hides the soft keyboard before the screen is closed.
            InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity().getSystemService("input_method");
            inputMethodManager.hideSoftInputFromWindow(this.messageEditText.getWindowToken(), 0);

            SmsMessage smsMessage;
            // Re-parses the current text so the segment count used for the balance check matches
            // the text being sent.
            smsMessage = MimevanApplication.getApp().getUserSession().getSms().parseSms(this.messageEditText.getText().toString());
            ArrayList recipients = this.destinations;
            float cost = this.getTotalCost() * (float) smsMessage.getMessages();
            float currentBalance = MimevanApplication.getApp().getUserSession().getBalance().getValue();
            // Sending proceeds when the balance object is BalanceManager.zeroBalance itself, or
            // when the balance exceeds half the estimated cost. Example: 0.10 per segment and 3
            // segments give a cost of 0.30, so a balance of 0.16 sends, while exactly 0.15 shows
            // the no-credit toast.
            if (MimevanApplication.getApp().getUserSession().getBalance() == BalanceManager.zeroBalance ||
                    currentBalance > cost * 0.5F) {
                // The tracked amount uses messageCount from the last edit, not the fresh parse
                // above.
                FacebookCallSmsTracker.getTracker().trackCallSms("sms", this.getTotalCost() * (float) this.messageCount, null);
                MimevanApplication.getApp().getApiService().getSmsSender().send(recipients, this.messageEditText.getText().toString());
                // dismissed is set before going back so the discard dialog is not raised for text
                // that was just sent.
                this.dismissed = true;
                this.getActivity().onBackPressed();
            } else {
                Toast.makeText(this.getActivity(), R.string.you_do_not_have_enough_credit_to_send_sms, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Builds one chip for one phone of a contact. Without a name, the chip is a phone-only entry
     * showing the formatted number. With a name, the name's hash is the colour, and it is also the
     * image resource id for premium-rate numbers only; other numbers get -2.
     */
    protected RecipientEntry toChip(ContactEntry contact, PhoneField phoneField) {
        String identifier = contact.getLookupKey();
        PhoneNumberInfo info = PhoneNumberInfo.fromPhoneField(phoneField);
        boolean premium = info.isPremiumRate();
        String fullName = contact.getFullName();
        int color = TextUtils.isEmpty(fullName) ? -2 : fullName.hashCode();
        int imageResourceId = premium ? color : -2;
        if (TextUtils.isEmpty(fullName)) {
            return RecipientEntry.constructFakePhoneEntry(info.getFormattedText(), premium);
        } else {
            // The phone type label is shown translated through LocalizedStrings.
            String type = LocalizedStrings.translate(phoneField.getType());
            return RecipientEntry.constructTopLevelEntry(fullName, 35, phoneField.getValue(), 0, type, imageResourceId, null, color, identifier, premium, contact.getId());
        }
    }

    void onSendClicked() {
        sendSms();
    }

    /**
     * Must run after the views are bound. It resolves the currency symbol, sets up the chip field
     * with every contact phone as a suggestion, and attaches the message watcher.
     */
    protected void setupViews() {
        try {
            // Any failure, such as an unknown currency code, is logged, and the "$" default stays.
            currencySymbol = Currency.getInstance(UserPrefs.getInstance4().getCurrency().toUpperCase(Locale.ROOT)).getSymbol();
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }

        // The comma tokenizer splits typed text into entries. On validation, an entry the
        // validator rejects is replaced by fixText's result.
        recipientsView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        // Suggestions appear from the first typed character.
        recipientsView.setThreshold(1);
        recipientsView.setValidator(new ComposeSmsFragment.RecipientValidator());

        ArrayList contacts = getAllRecipients();

        final UriImageAdapter adapter = new UriImageAdapter(getActivity(), 4, contacts);
        recipientsView.setAdapter(adapter);
        recipientsView.setChipListener(new RecipientEditTextView.ChipListener() {
            @Override
            public void onChipsChanged() {
                ComposeSmsFragment.this.updateRecipients();
            }
        });
        // Returning false leaves editor actions to the default handling.
        recipientsView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
                return false;
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            costView.setVisibility(View.GONE);
        }

        refreshRecipientsLater();
        messageEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits that arrive after the fragment is detached are ignored.
                if (ComposeSmsFragment.this.getActivity() != null) {
                    ComposeSmsFragment.this.updateMessage(this, s);
                }

            }
        });
        // Set after the watcher is attached, so the preset text is parsed and counted like typed
        // text.
        messageEditText.setText(pendingMessage);
    }

    /**
     * Turns each destination that has a phone into a chip. It uses the contact ContactsManager
     * finds for that phone string, or else a bare entry named from the destination's contact name.
     * Destinations without a phone get no chip.
     */
    protected void loadRecipients() {
        this.recipientsView.setOnFocusListShrinkRecipients(false);
        final Set chips = new HashSet(this.destinations.size());

        for (Destination contact : this.destinations) {
            if (!TextUtils.isEmpty(contact.getPhone())) {
                ContactEntry cachedContact = ContactsManager.getInstance().findContactByName(contact.getPhone());
                PhoneField phoneField = new PhoneField(contact.getPhone(), contact.getType());
                if (cachedContact == null) {
                    cachedContact = new ContactEntry();
                    cachedContact.setFullName(contact.getContactName());
                }

                chips.add(this.toChip(cachedContact, phoneField));
            }
        }

        // Chips are applied on a later handler turn. updateRecipients then rebuilds destinations
        // from the chips, so destinations dropped above also leave the list.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ComposeSmsFragment.this.recipientsView.setChosenRecipients(chips);
                ComposeSmsFragment.this.updateRecipients();
                // Focus moves to the message only when recipients were already present.
                if (ComposeSmsFragment.this.destinations != null && !ComposeSmsFragment.this.destinations.isEmpty()) {
                    ComposeSmsFragment.this.messageEditText.requestFocus();
                }

            }
        });

    }

    /**
     * Rebuilds destinations from the chosen chips, then recomputes validity, the limit error, the
     * send button and the cost. The cost comes last so it uses the new list.
     */
    protected void updateRecipients() {
        boolean premiumOnly = true;
        Set recipients = this.recipientsView.getChosenRecipients();
        Log.d(logTag, recipients.toString());
        this.hasRecipients = !recipients.isEmpty();
        // An empty set leaves premiumOnly false, so no recipients means the destinations are
        // invalid.
        premiumOnly = this.hasRecipients;
        this.destinations.clear();
        int size = recipients.size();
        Iterator iterator = recipients.iterator();

        while (iterator.hasNext()) {
            RecipientEntry item = (RecipientEntry) iterator.next();
            String textData = item.getDestination();
            ParcelableDestination destination;
            // One number that PhoneNumberInfo does not report as premium rate makes the whole set
            // invalid, although it is still added to destinations.
            if (!PhoneNumberInfo.fromText(textData).isPremiumRate()) {
                premiumOnly = false;
            }

            destination = new ParcelableDestination(textData, item.getDisplayName(), item.getDestinationLabel());
            this.destinations.add(destination);
        }

        boolean withinLimit = this.isWithinSmsLimit(size);
        this.destinationsValid = premiumOnly && withinLimit;
        if (!withinLimit) {
            this.recipientsErrorView.setText(R.string.sms_max_recipients);
            this.recipientsErrorView.setVisibility(View.VISIBLE);
        } else {
            this.recipientsErrorView.setVisibility(View.GONE);
        }

        Log.d(logTag, "mDestinationsValid " + this.destinationsValid + " destinations: " + this.destinations);
        this.updateSendButton();
        this.updateCost();
    }

    protected void onRecipientsChanged() {
        this.updateRecipients();
    }

    /**
     * Produces one suggestion chip per phone of each cached contact, so a contact with three
     * numbers yields three entries.
     */
    protected ArrayList<RecipientEntry> getAllRecipients() {
        List contacts = ContactsManager.getInstance().getContacts();
        ArrayList chips = new ArrayList(contacts.size() * 2);
        int size = contacts.size();

        for (int i = 0; i < size; ++i) {
            ContactEntry contact = (ContactEntry) contacts.get(i);
            List phones = contact.getPhones();
            int phoneCount = phones.size();

            for (int phoneIndex = 0; phoneIndex < phoneCount; ++phoneIndex) {
                PhoneField phoneField = (PhoneField) phones.get(phoneIndex);
                RecipientEntry chip = this.toChip(contact, phoneField);
                chips.add(chip);
            }
        }

        return chips;
    }

    /**
     * Sums the one-segment SMS rate across destinations. Only premium-rate numbers add to it;
     * other numbers and entries without a phone add nothing. Example: premium numbers at 0.05 and
     * 0.07 plus one other number give 0.12.
     */
    public float getTotalCost() {
        float cost = 0.0F;

        for (ParcelableDestination destination : this.destinations) {
            if (destination != null && destination.getPhone() != null) {
                PhoneNumberInfo info = PhoneNumberInfo.fromDestination(destination);
                if (info.isPremiumRate()) {
                    cost += info.getSmsRate().getValue();
                }
            }
        }

        return cost;
    }

    /**
     * Returns true when the screen was dismissed on purpose, or when both the message and the
     * chips are empty. Otherwise it shows a non-cancelable dialog whose yes and no buttons
     * broadcast SMS_CANCEL or SMS_RESUME, and returns false.
     */
    @Override
    public boolean isAvailable() {
        boolean available = false;
        if (!this.dismissed && (!TextUtils.isEmpty(this.messageEditText.getText()) || this.hasRecipients)) {
            MaterialDialogWrapper.create(this.getActivity()).setTitleRes(R.string.sms_not_sent).setContentRes(R.string.sms_cancel_edit).
                    setPositiveText(R.string.yes, "com.mimevan.android.action.SMS_CANCEL").setNegativeText(R.string.no, "com.mimevan.android.action.SMS_RESUME").setCancelable(false).build().show();
        } else {
            available = true;
        }

        return available;
    }

    protected void updateSendButton() {
        // Sending is enabled only with valid destinations and non-empty text.
        boolean enableSending = this.destinationsValid && !TextUtils.isEmpty(this.messageEditText.getText());
        Log.d(logTag, "mDestinationsValid = " + this.destinationsValid + " text is empty" + TextUtils.isEmpty(this.messageEditText.getText()) + " enableSending: " + enableSending);
        // setEnabled is called only on a real change, and is skipped while the menu item is null.
        if (this.sendMenuItem != null && this.sendMenuItem.isEnabled() != enableSending) {
            this.sendMenuItem.setEnabled(enableSending);
        }

    }

    @Override
    @NonNull
    protected String getScreenName() {
        return "screen.sms";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            List destinations = savedInstanceState.getParcelableArrayList("DESTINATIONS");
            // A missing or empty saved list keeps the field's initial empty list.
            if (destinations != null && !destinations.isEmpty()) {
                this.destinations = new ArrayList(destinations);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume.
        this.smsReceiver.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setScreenTitle(R.string.sms);
        // Registered here so dialog answers are handled only while this screen is in the
        // foreground.
        this.smsReceiver.register(this, new String[]{"com.mimevan.android.action.SMS_CANCEL", "com.mimevan.android.action.SMS_RESUME", "com.mimevan.android.action.SMS_SENT"});
        MimevanApplication.getApp().onLogin("ScreenComposeSms");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved for an empty list, which onCreate then reads as no saved destinations.
        if (!this.destinations.isEmpty()) {
            ArrayList destinations = new ArrayList(this.destinations.size());
            Iterator iterator = this.destinations.iterator();

            while (iterator.hasNext()) {
                Destination destination = (Destination) iterator.next();
                // Each entry is wrapped in a new ParcelableDestination before it is stored.
                ParcelableDestination parcelableDestination = new ParcelableDestination(destination);
                destinations.add(parcelableDestination);
            }

            outState.putParcelableArrayList("DESTINATIONS", destinations);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Accepts text only when PhoneNumberInfo reports a premium-rate number. fixText returns the
     * formatted number for such text and an empty string for anything else, which clears a
     * rejected entry.
     */
    private static class RecipientValidator implements AutoCompleteTextView.Validator {

        @Override
        public boolean isValid(CharSequence charSequence) {
            PhoneNumberInfo info = PhoneNumberInfo.fromText(charSequence);
            return info.isPremiumRate();
        }

        @Override
        public CharSequence fixText(CharSequence charSequence) {
            PhoneNumberInfo info = PhoneNumberInfo.fromText(charSequence);
            return (CharSequence) (info.isPremiumRate() ? info.getFormattedOrEmpty() : "");
        }
    }
}

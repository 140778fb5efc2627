/*
 * Concrete SMS compose screen built on ComposeSmsFragment. It reads destinations and a message
 * from its arguments, binds its views after creation, and maps the send menu item to
 * onSendClicked. Several overrides wrap the superclass method in entry, exit and duration logs
 * that are written only when the "SendSmsFragment" tag is loggable at INFO. Either way super is
 * called once, and its result or exception passes through unchanged. The view lifecycle follows a
 * notifier pattern: binder is installed during onCreate and fired in onViewCreated, and the view
 * references are cleared in onDestroyView.
 */
package com.mimevan.android.fragments;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.api.PhoneField;

import java.util.ArrayList;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The annotation only tells lint to accept API 11 calls here; it does not change behaviour at
 * runtime.
 */
@TargetApi(11)
public final class SendSmsFragment extends ComposeSmsFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    /**
     * Owned by this fragment: installed during onCreate so init can register the listener, and
     * fired from onViewCreated.
     */
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
    /**
     * Searched by findViewById; null before onCreateView and after onDestroyView, so lookups
     * return null then.
     */
    private View rootView;

    private void init(Bundle paramBundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs inside onCreate before super.onCreate, so the fields it sets are in place when the
        // superclass's onCreate runs.
        refreshRecipientsLater();
        setHasOptionsMenu(true);
    }

    /**
     * Copies the "DESTINATIONS" and "MESSAGE" arguments into destinations and pendingMessage; an
     * absent bundle or key leaves the inherited value as it is.
     */
    private void refreshRecipientsLater() {
        Bundle localBundle = getArguments();
        if (localBundle != null) {
            if (localBundle.containsKey("DESTINATIONS"))
                this.destinations = localBundle.getParcelableArrayList("DESTINATIONS");
            if (localBundle.containsKey("MESSAGE"))
                this.pendingMessage = localBundle.getString("MESSAGE");
        }
    }

    @Override
    protected com.android.ex.chipsmodified.RecipientEntry toChip(ContactEntry contact, PhoneField paramPhoneField) {
        com.android.ex.chipsmodified.RecipientEntry entry;
        // Logging is checked once per call. The finally block logs the exit even if super throws,
        // in which case the logged result stays null.
        if (Log.isLoggable("SendSmsFragment", Log.INFO)) {
            Object[] enterArgs = new Object[2];
            enterArgs[0] = contact;
            enterArgs[1] = paramPhoneField;
            Log.i("SendSmsFragment", String.format("Entering [com.android.ex.chipsmodified.RecipientEntry createEntry(contact = %s, phone = %s)]", enterArgs));
            // The duration is wall-clock milliseconds from currentTimeMillis, measured around the
            // super call alone.
            long startTime = System.currentTimeMillis();
            com.android.ex.chipsmodified.RecipientEntry result = null;
            try {
                entry = super.toChip(contact, paramPhoneField);
                result = entry;
            } finally {
                Object[] exitArgs = new Object[2];
                exitArgs[0] = result;
                exitArgs[1] = Long.valueOf(System.currentTimeMillis() - startTime);
                Log.i("SendSmsFragment", String.format("Exiting [com.android.ex.chipsmodified.RecipientEntry createEntry(PhoneBookEntryEx, PhoneField) returning: %s], duration in ms: %d", exitArgs));
            }
        } else {
            // Same call without any logging.
            entry = super.toChip(contact, paramPhoneField);
        }
        return entry;
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewHost) {
        this.toolbar = (Toolbar) viewHost.findViewById(R.id.toolbar_view);
        // All seven references are looked up under rootView; any id missing from the layout leaves
        // its field null.
        this.messageEditText = (EditText) viewHost.findViewById(R.id.etSMSText);
        this.charactersLeftView = (TextView) viewHost.findViewById(R.id.tvCharsNumber);
        this.segmentCountView = (TextView) viewHost.findViewById(R.id.tvSMSCount);
        this.costView = (TextView) viewHost.findViewById(R.id.tvSMSPrice);
        this.recipientsErrorView = (TextView) viewHost.findViewById(R.id.error);
        this.recipientsView = (com.android.ex.chipsmodified.RecipientEditTextView) viewHost.findViewById(R.id.chips);
        // A focus change in either direction calls onRecipientsChanged through this class's
        // override, so that call is logged too when enabled.
        if (this.messageEditText != null)
            this.messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View paramAnonymousView, boolean paramAnonymousBoolean) {
                    SendSmsFragment.this.onRecipientsChanged();
                }
            });
        // Both calls run after every lookup, so they see the views found above.
        setupToolbar();
        setupViews();
    }

    @Override
    protected void loadRecipients() {
        // Same logging pattern: one entry line, and one exit line with the duration even when
        // super throws.
        if (Log.isLoggable("SendSmsFragment", Log.INFO)) {
            Log.i("SendSmsFragment", "Entering [void setInitialDestinationsInner()]");
            long startTime = System.currentTimeMillis();
            try {
                super.loadRecipients();
            } finally {
                // The exit message takes a single argument, the elapsed milliseconds.
                Object[] exitArgs = new Object[1];
                exitArgs[0] = Long.valueOf(System.currentTimeMillis() - startTime);
                Log.i("SendSmsFragment", String.format("Exiting [void setInitialDestinationsInner()], duration in ms: %d", exitArgs));
            }
        } else {
            super.loadRecipients();
        }
    }

    @Override
    protected void updateRecipients() {
        // Same wrapper around updateRecipients; the superclass does the work on both branches.
        if (Log.isLoggable("SendSmsFragment", Log.INFO)) {
            Log.i("SendSmsFragment", "Entering [void destinationsChanged()]");
            long startTime = System.currentTimeMillis();
            try {
                super.updateRecipients();
            } finally {
                Object[] exitArgs = new Object[1];
                exitArgs[0] = Long.valueOf(System.currentTimeMillis() - startTime);
                Log.i("SendSmsFragment", String.format("Exiting [void destinationsChanged()], duration in ms: %d", exitArgs));
            }
        } else {
            super.updateRecipients();
        }
    }

    @Override
    protected void onRecipientsChanged() {
        // Same wrapper; this one also runs on every focus change of the message field.
        if (Log.isLoggable("SendSmsFragment", Log.INFO)) {
            Log.i("SendSmsFragment", "Entering [void onEditFocusChanged()]");
            long startTime = System.currentTimeMillis();
            try {
                super.onRecipientsChanged();
            } finally {
                Object[] exitArgs = new Object[1];
                exitArgs[0] = Long.valueOf(System.currentTimeMillis() - startTime);
                Log.i("SendSmsFragment", String.format("Exiting [void onEditFocusChanged()], duration in ms: %d", exitArgs));
            }
        } else {
            super.onRecipientsChanged();
        }
    }

    @Override
    protected ArrayList<com.android.ex.chipsmodified.RecipientEntry> getAllRecipients() {
        ArrayList<com.android.ex.chipsmodified.RecipientEntry> recipients;
        // Unlike the void wrappers, this one also logs the returned list, formatted with %s.
        if (Log.isLoggable("SendSmsFragment", Log.INFO)) {
            Log.i("SendSmsFragment", "Entering [java.util.ArrayList<com.android.ex.chipsmodified.RecipientEntry> getRecipientEntries()]");
            long startTime = System.currentTimeMillis();
            ArrayList<com.android.ex.chipsmodified.RecipientEntry> result = null;
            try {
                recipients = super.getAllRecipients();
                result = recipients;
            } finally {
                Object[] exitArgs = new Object[2];
                exitArgs[0] = result;
                exitArgs[1] = Long.valueOf(System.currentTimeMillis() - startTime);
                Log.i("SendSmsFragment", String.format("Exiting [java.util.ArrayList<com.android.ex.chipsmodified.RecipientEntry> getRecipientEntries() returning: %s], duration in ms: %d", exitArgs));
            }
        } else {
            recipients = super.getAllRecipients();
        }
        return recipients;
    }

    @Override
    public View findViewById(int paramInt) {
        return this.rootView == null ? null : this.rootView.findViewById(paramInt);
    }

    @Override
    protected void updateSendButton() {
        // Same wrapper around updateSendButton, logging entry, exit and duration at INFO only.
        if (Log.isLoggable("SendSmsFragment", Log.INFO)) {
            Log.i("SendSmsFragment", "Entering [void setSendButtonEnabled()]");
            long startTime = System.currentTimeMillis();
            try {
                super.updateSendButton();
            } finally {
                Object[] exitArgs = new Object[1];
                exitArgs[0] = Long.valueOf(System.currentTimeMillis() - startTime);
                Log.i("SendSmsFragment", String.format("Exiting [void setSendButtonEnabled()], duration in ms: %d", exitArgs));
            }
        } else {
            super.updateSendButton();
        }
    }

    /**
     * Swaps in binder for the duration of init and super.onCreate, then restores the notifier that
     * was active before.
     */
    @Override
    public void onCreate(Bundle paramBundle) {
        // init runs between the two replaceNotifier calls and before super.onCreate. The value the first call
        // returns is passed back to replaceNotifier once super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.binder);
        init(paramBundle);
        super.onCreate(paramBundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) {
        // The send item is looked up right after inflation, before super, so the superclass sees
        // sendMenuItem already set.
        paramMenuInflater.inflate(R.menu.send_sms, paramMenu);
        this.sendMenuItem = paramMenu.findItem(R.id.menu_sms_send);
        super.onCreateOptionsMenu(paramMenu, paramMenuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // A view from the superclass wins; otherwise fragment_send_sms is inflated without
        // attaching, since the fragment manager adds the returned view.
        this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        if (this.rootView == null)
            this.rootView = paramLayoutInflater.inflate(R.layout.fragment_send_sms, paramViewGroup, false);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // After super, each bound view is dropped so the old hierarchy is not held; onViewChanged
        // sets them again for a new view.
        super.onDestroyView();
        this.rootView = null;
        this.toolbar = null;
        this.messageEditText = null;
        this.charactersLeftView = null;
        this.segmentCountView = null;
        this.costView = null;
        this.recipientsErrorView = null;
        this.recipientsView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        boolean bool = false;
        // Only the send item is handled here and consumed with true; any other item goes to the
        // superclass.
        if (paramMenuItem.getItemId() != R.id.menu_sms_send) {
            bool = super.onOptionsItemSelected(paramMenuItem);
        } else {
            onSendClicked();
            bool = true;
        }
        return bool;
    }

    @Override
    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        // Fired after rootView is set, so onViewChanged's lookups succeed and setupViews runs on a
        // complete view.
        this.binder.notifyViewChanged(this);
    }
}

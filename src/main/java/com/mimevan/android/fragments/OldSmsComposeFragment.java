/*
 * Wires the SMS compose screen's views to the fields of SmsComposeFragment through the
 * AndroidAnnotations view-change notifier. onCreate swaps in this instance's notifier while init
 * runs, so registerOnViewChangedListener attaches this fragment to it. onViewCreated then fires
 * the notifier, and onViewChanged looks up each widget through findViewById, which searches
 * rootView. It then calls the parent's setupToolbar and setupViews. The options menu supplies the
 * send item, and onDestroyView clears every view field so destroyed views are not held.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.views.SMSRecepientView;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OldSmsComposeFragment extends SmsComposeFragment
        implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; outside that window findViewById returns
     * null.
     */
    private View rootView;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * savedInstanceState is not read here; saved recipients are restored by the parent's onCreate,
     * which runs after this.
     */
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // Arguments are read before super.onCreate, so a non-empty DESTINATIONS list restored
        // there from the saved state replaces the list passed in arguments.
        readArguments();

        setHasOptionsMenu(true);
    }

    private void readArguments() {
        Bundle extra = getArguments();
        if (extra != null) {
            // Each key is optional; a missing key leaves the parent's default, an empty
            // destination list or a null initial message.
            if (extra.containsKey("DESTINATIONS")) {
                destinations = extra.getParcelableArrayList("DESTINATIONS");
            }
            if (extra.containsKey("MESSAGE")) {
                initialMessage = extra.getString("MESSAGE");
            }
        }
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews source) {
        // setupViews in the parent dereferences these fields, so all of them must be assigned
        // before it is called.
        toolbar = (Toolbar) source.findViewById(R.id.toolbar_view);
        recipientView = (SMSRecepientView) source.findViewById(R.id.recepientView);
        messageText = (EditText) source.findViewById(R.id.etSMSText);
        charsLeftView = (TextView) source.findViewById(R.id.tvCharsNumber);
        smsCountView = (TextView) source.findViewById(R.id.tvSMSCount);
        smsPriceView = (TextView) source.findViewById(R.id.tvSMSPrice);

        setupToolbar();

        setupViews();
    }

    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back to replaceNotifier after super.onCreate.
        OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.send_sms, menu);
        // Kept so the parent's updateSendButton can enable or disable sending; until the menu is
        // created the field is null and that method skips it.
        sendMenuItem = menu.findItem(R.id.menu_sms_send);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent provides no view, this layout is inflated without attaching, leaving the
        // attach step to the fragment manager.
        if (rootView == null) rootView = inflater.inflate(R.layout.fragment_old_send_sms, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        toolbar = null;
        recipientView = null;
        messageText = null;
        charsLeftView = null;
        smsCountView = null;
        smsPriceView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the send item is handled here; trySendSms checks the recipients before anything is
        // sent.
        if (item.getItemId() == R.id.menu_sms_send) {
            trySendSms();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier here triggers onViewChanged, so widget lookup happens once rootView
        // is set.
        injector.notifyViewChanged(this);
    }
}

/*
 * Lists call and message history for one contact's numbers, newest first, and opens a call or the
 * message composer when a row is tapped. onResume re-reads the contact by id and loads history
 * from the user session on the calling thread, with one query per phone number, merging all
 * results into the adapter. After each load it starts the sendListUpdate cycle. onPause and each
 * new load cancel pending refresh tasks through the shared "ListUpdate" id.
 */
package com.mimevan.android.fragments;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.mimevan.android.R;
import com.mimevan.android.ContactsManager;
import com.mimevan.android.activities.MainActivity_;
import com.mimevan.android.adapters.BaseFactory;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.model.HistoryRow;
import com.mimevan.android.MimevanApplication;
import com.mimevan.api.Destination;
import com.mimevan.api.HistoryEntry;
import com.mimevan.api.PhoneField;
import com.mimevan.api.exception.MimevanApiException;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactHistoryBase extends MimevanFragment {

    public static final String TAG6 = ContactHistoryBase.class.getName();

    protected ContactEntry contact;
    protected ListView listView;
    protected View emptyView;
    /**
     * Created by the subclass; init puts it on the list view.
     */
    protected BaseFactory adapter;

    /**
     * Only shows the message as a short toast.
     */
    private void onLogin(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void loadHistory() {
        // Cancels any pending refresh so this load does not leave an earlier refresh cycle running
        // next to the new one.
        BackgroundExecutor.cancelAll("ListUpdate", true);

        // Returns without loading when getUserSession() is null or isLoggedIn() is
        // false.
        if (MimevanApplication.getApp().getUserSession() == null || !MimevanApplication.getApp().isLoggedIn()) {
            return;
        }

        ArrayList<HistoryRow> historyRows = new ArrayList<>();

        List<PhoneField> fields = contact.getPhones();
        for (PhoneField field : fields) {
            try {
                // Queries one number at a time with history type kAny, so calls and messages from
                // all of the contact's numbers end up in one list.
                ParcelableDestination[] destinations = new ParcelableDestination[] {
                        new ParcelableDestination(field.getValue())
                };
                List<HistoryEntry> entries = MimevanApplication.getApp().getUserSession().getHistory()
                        .find(destinations, HistoryEntry.Type.kAny);

                if (entries != null) {
                    Log.d(TAG6, "Found: " + entries);
                    HistoryRow.fillRows(entries, historyRows);
                } else {
                    // A null result shows a toast, and the loop goes on with the remaining
                    // numbers.
                    onLogin(getString(R.string.cant_load_data));
                }
            } catch(MimevanApiException e) {
                Logger.reportErrorWithException(getClass(),
                        "Failed to read contact calls history", e);

                // A failure for one number is reported and shown as a toast, and the other numbers
                // are still queried.
                onLogin(e.getMessage());
            }
        }

        // Newest entries first
        Collections.sort(historyRows, new Comparator<HistoryRow>() {
            @Override
            public int compare(HistoryRow first, HistoryRow second) {
                // Compares second to first, so the order is descending. For example, a row from
                // 10:05 comes before one from 09:30.
                return second.getWhen().compareTo(first.getWhen());
            }
        });

        adapter.setItems(historyRows);
        adapter.notifyDataSetChanged();
        sendListUpdate();
    }

    protected void init() {
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
    }

    /**
     * Calls use only the first destination of the row, while messages pass all of them. Any other
     * type just closes the activity.
     */
    public void onHistoryEntryClicked(HistoryRow item) {
        HistoryEntry.Type type = item.getType();
        ArrayList<ParcelableDestination> destinations = item.getDestinations();
        if (type == HistoryEntry.Type.kCall) {
            Destination t = destinations.get(0);
            Intent map = new Intent("com.mimevan.common.action.CALL_ATTEMPT", null,
                    getContext(), MainActivity_.class);
            map.putExtra("fullname", t.getContactName());
            map.putExtra("number", t.getPhone());
            map.putExtra("phoneType", t.getType());
            startActivity(map);
        } else if (type == HistoryEntry.Type.kSms) {
            ComposeSmsFragment.showForDestinations(getContext(), destinations);
        }

        getActivity().finish();
    }

    // Refreshes the list and triggers the next update; the subclass runs this in the background after a delay.
    protected void sendListUpdate() {
        Log.d(TAG6, "sendListUpdate");
        notifyDataSetChanged();
        sendListUpdate();
    }

    protected void notifyDataSetChanged() {
        Log.d(TAG6, "notifyDataSetChanged");
        // Null-safe, since a refresh can arrive after the adapter is gone.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        BackgroundExecutor.cancelAll("ListUpdate", true);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (contact != null) {
            contact = ContactsManager.getInstance().findContactById(contact.getId());
        }

        // If the contact no longer exists, nothing is loaded and the list keeps its previous rows.
        if (contact != null) {
            loadHistory();
        }
    }
}

/*
 * Shows the stored purchase history as a list of three-line rows. On every resume, populateList
 * turns each PurchaseHistoryEntry held by the current session's credits manager into a map. Each
 * map holds a title (amount and upper-cased currency code), a description (entry type) and a
 * relative time, and the maps are bound to a SimpleAdapter. An empty-state view shows when there
 * are no rows. Nothing is fetched here; the entries must already be loaded, as the payment-history
 * fragment does before inserting this list.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.TalkTime;
import com.mimevan.android.call.UserSession;
import com.mimevan.api.PurchaseHistoryEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment to display payment history data in a list
 */
public class PointsHistoryListFragment extends CleanupListFragment {

    /**
     * The android.R.id.empty child of the inflated layout, kept so populateList can toggle it.
     */
    private View emptyView;

    protected PointsHistoryListFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup screenView = (ViewGroup) inflater.inflate(R.layout.fragment_points_history, null);
        // Setting even a null click listener makes the root clickable, so taps on it are consumed
        // rather than reaching views underneath.
        screenView.setOnClickListener(null);
        emptyView = screenView.findViewById(android.R.id.empty);
        return screenView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so rows match the latest stored history and relative times are
        // recomputed against the current clock.
        populateList();
    }

    /**
     * Dynamically generate list of payment history entries based on sourcedata
     */
    private void populateList() {
        List<Map<String, String>> historyItems = buildHistoryItems();
        // Keys and view ids pair by index: TITLE fills text1, DESCRIPTION fills text2 and
        // DESCRIPTION1 fills text3.
        String[] from = {"TITLE", "DESCRIPTION", "DESCRIPTION1"};
        int[] to = {android.R.id.text1, android.R.id.text2, R.id.text3};
        // Without an activity no adapter is built; the list keeps what it showed before and only
        // an error is logged.
        if (getActivity() == null) {
            Log.e("PaymentHistoryFragment", "Activity is null!");
        } else {
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), historyItems, R.layout.simple_list_item_2, from, to);
            setListAdapter(adapter);
            // Zero rows, including a missing session or no stored history, leave the empty view
            // visible; one or more rows hide it.
            emptyView.setVisibility(getListAdapter() != null && getListAdapter().getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Build row data based on application credit manager purchase history entries
     */
    private List<Map<String, String>> buildHistoryItems() {
        List<Map<String, String>> historyItems = new ArrayList<Map<String, String>>();

        UserSession session = MimevanApplication.getApp().getUserSession();
        // Stays null when there is no session, which yields an empty row list rather than an
        // error.
        List<PurchaseHistoryEntry> entries = null;
        if (session != null) {
            entries = session.getCreditsManager().getPurchaseHistory();
        }

        if (entries != null) {
            for (PurchaseHistoryEntry purchaseHistoryEntry : entries) {
                Map<String, String> historyItem = new HashMap<String, String>();
                // The amount gets a trailing space before it reaches the format string; for
                // example, value 10 and code usd become the arguments "10 " and "USD".
                historyItem.put("TITLE", getString(
                        R.string.account_payment_history_entry_tile,
                        purchaseHistoryEntry.getAmount().getValue() + " ",
                        purchaseHistoryEntry.getAmount().getCurrency().getCode()
                                .toUpperCase(Locale.getDefault())));
                historyItem.put("DESCRIPTION", getString(
                        R.string.account_payment_history_entry_desc,
                        purchaseHistoryEntry.getType()));

                // Measured against the moment the row is built, so the label only changes when the
                // list is rebuilt.
                historyItem.put("DESCRIPTION1", TalkTime
                        .formatRelative(getContext(), purchaseHistoryEntry.getWhen().getTime(),
                                System.currentTimeMillis()).toString());

                historyItems.add(historyItem);
            }
        }

        return historyItems;
    }
}

/*
 * Shows the recent calls and messages in a list: a tap on an entry starts a call or opens message
 * composition, and multi-select can message or delete entries. Broadcast intents drive the
 * fragment. onResume registers the receiver, asks ContactsManager to refresh recents and clears
 * the filter. The loaded and updated events call updateView, which pushes the manager's recents
 * into the HistoryAdapter, reapplies the search constraint and starts the list refresh cycle. The
 * contextual action mode, wired in setupView through ListActionModeHelper, locks the tabs bar
 * while it is open and confirms deletion with a dialog whose delete button broadcasts back to this
 * receiver.
 */
package com.mimevan.android.fragments.contacts;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevan.android.HapticFeedback;
import com.mimevan.android.ContactsManager;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.adapters.HistoryAdapter;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.fragments.CallFragment;
import com.mimevan.android.fragments.ComposeSmsFragment;
import com.mimevan.android.fragments.MimevanFragment;
import com.mimevan.android.widgets.ListActionModeHelper;
import com.mimevan.api.Destination;
import com.mimevan.api.HistoryEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs listView and emptyView bound by a subclass before setupView runs, because setupView
 * attaches the adapter to listView without a null check when there is no constraint.
 */
public class RecentBaseFragment extends MimevanFragment {

    public static final String TAG = RecentBaseFragment.class.getSimpleName();

    protected ListView listView;
    protected TextView emptyView;
    protected ListActionModeHelper contactsWidget;

    private HistoryAdapter adapter;

    /**
     * Null or empty means no filtering; any other text is handed to the adapter's filter.
     */
    protected String searchConstraint = null;

    protected ContactsManager recentsManager = ContactsManager.getInstance();

    protected RecentBaseFragment() {
    }

    /**
     * Unlike callEntry, there are no null or empty checks. Every destination of the entry is
     * wrapped in order, so an entry with two destinations opens composition for both.
     */
    private void sendSms(HistoryEntry aEntry) {
        int destinationsSize = aEntry.getDestinations().size();
        ArrayList<ParcelableDestination> list = new ArrayList<>(destinationsSize);
        for (int i = 0; i < destinationsSize; i++) {
            list.add(new ParcelableDestination(aEntry.getDestinations().get(i)));
        }
        ComposeSmsFragment.showForDestinations(getContext(), list);
    }

    /**
     * Only the first destination is dialled. An entry that is null, has a null or empty
     * destination list, or has a null first destination is reported and ignored.
     */
    private void callEntry(HistoryEntry aEntry) {
        if (aEntry == null || aEntry.getDestinations() == null || aEntry.getDestinations().isEmpty() || aEntry.getDestinations().get(0) == null){
            Logger.reportError(getClass(), "Cannot make a call with entry = " + aEntry);
            return;
        }

        final Destination destination = aEntry.getDestinations().get(0);

        CallFragment.broadcastCallAttempt(getContext(), new ParcelableDestination(destination));
    }

    private void updateView() {
        // The receiver can fire before the fragment is attached; without this guard, later steps
        // would call getActivity-dependent code on a detached fragment.
        if (!isAdded()) {
            Log.e(TAG, "updateView called while view is not initialized yet");
            return;
        }

        // Drops any queued refresh with the id "ListUpdate", so the sendListUpdate call at the end
        // starts one cycle rather than adding a second one.
        org.androidannotations.api.BackgroundExecutor.cancelAll("ListUpdate", true);

        final ArrayList<HistoryEntry> recents = recentsManager.getRecents();
        if (adapter != null) {
            adapter.setItems(recents);
            // Filtering is asynchronous, so the callback re-checks the empty view once the
            // filtered count is known; the immediate invalidateEmpty below uses the count
            // available at that moment.
            if (!TextUtils.isEmpty(searchConstraint)) {
                adapter.getListFilter().filter(searchConstraint, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        invalidateEmpty();
                    }
                });
            } else {
                adapter.setDisplayedItems(recents);
            }
        }
        invalidateEmpty();
        sendListUpdate();
    }

    protected void setupView() {
        // A new adapter is built on each call, replacing any previous one.
        adapter = new HistoryAdapter(getActivity());
        // With a constraint, the adapter is attached only after the first filter pass, so the list
        // never briefly shows unfiltered rows. The callback re-checks listView because the view
        // may have been destroyed by the time filtering finishes.
        if (!TextUtils.isEmpty(searchConstraint)) {
            adapter.getListFilter().filter(searchConstraint, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    if (listView != null) {
                        listView.setAdapter(adapter);
                    }
                    invalidateEmpty();
                }
            });
        } else {
            listView.setAdapter(adapter);
        }

        final FragmentActivity activity = getActivity();
        // Selection mode needs an AppCompatActivity. Otherwise contactsWidget stays null and the
        // null checks in onEntryClicked, the receiver and onDestroyView skip selection handling.
        if (activity instanceof AppCompatActivity) {
            contactsWidget = new ListActionModeHelper((AppCompatActivity) activity);
            if (listView != null) {
                ViewCompat.setNestedScrollingEnabled(listView, true);
                contactsWidget.setListView(listView);
                contactsWidget.setCallback(actionModeCallback);
            }
        }

        invalidateEmpty();

    }

    protected void onEntryClicked(HistoryEntry aEntry) {
        // While selection mode is active, a tap only refreshes the selection title and never
        // starts a call or message.
        if (contactsWidget!=null && contactsWidget.isActionModeActive()) {
            contactsWidget.updateTitle();
            return;
        }

        HapticFeedback.performHaptic(getView());

        // Only kCall and kSms entries trigger an action; any other type just gives haptic
        // feedback.
        if (aEntry.getType() == HistoryEntry.Type.kCall){
            callEntry(aEntry);
        } else if (aEntry.getType() == HistoryEntry.Type.kSms) {
            sendSms(aEntry);
        }
    }

    protected void updateConstraint(final String aConstraint) {
        // Stored even when the adapter does not exist yet, so a later setupView applies it.
        searchConstraint = aConstraint;
        if (adapter != null) {
            adapter.getListFilter().filter(aConstraint, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    invalidateEmpty();
                }
            });
        }
    }

    /**
     * onCreateActionMode and onDestroyActionMode send a matched lock and unlock broadcast for the
     * tabs bar, so tabs cannot be switched while entries are selected.
     */
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.recent_contextual_menu, menu);

            BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.INTENT_CONTACTS_LOCK_TABS_BAR"));
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.sms:
                    // Messaging ends selection at once. Delete keeps the mode open until the
                    // dialog is answered: DELETE_RECENTS finishes it, while cancel leaves the
                    // selection intact.
                    messageSelected();
                    mode.finish();
                    return true;
                case R.id.delete:
                    confirmDelete();
                    return true;
                default:
                    return false;
            }
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            BaseBroadcastReceiver.sendBroadcast(new Intent("com.mimevan.common.action.INTENT_CONTACTS_UNLOCK_TABS_BAR"));
        }
    };


    /**
     * After redrawing, the method calls itself again. The call goes through virtual dispatch, so
     * an override reaches it first.
     */
    protected void sendListUpdate() {
        Log.d(TAG, "sendListUpdate");
        notifyListChanged();
        // Subclasses reschedule this method, so the list keeps refreshing itself
        sendListUpdate();
    }

    protected void notifyListChanged() {
        Log.d(TAG, "notifyDataSetChanged");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            invalidateEmpty();
        }
    }

    /**
     * Either field may be null before setup or after the view is destroyed; in that case there is
     * nothing to update.
     */
    protected void invalidateEmpty() {
        if (adapter == null || emptyView == null) {
            return;
        }

        int numEntries = adapter.getCount();
        // A count of 0 shows the empty view, and 1 or more hides it.
        emptyView.setVisibility(numEntries > 0 ? View.GONE : View.VISIBLE);
    }

    protected void confirmDelete() {
        HapticFeedback.performHaptic(getView());
        // The buttons carry broadcast actions instead of listeners. DELETE_RECENTS reaches
        // broadcastReceiver, which calls deleteSelected and then finishes the action mode.
        MaterialDialogWrapper.create(getActivity())
                .setContent(getString(R.string.delete_from_recent_activity))
                .setPositiveText(R.string.delete, "com.mimevan.common.action.DELETE_RECENTS")
                .setNegativeText(R.string.cancel, "com.mimevan.common.action.CLOSE_DIALOG")
                .build().show();
    }

    protected void messageSelected() {
        // Reached only from the action mode menu, where contactsWidget has been set.
        final List<HistoryEntry> selected = (List<HistoryEntry>) contactsWidget.getSelectedItems();

        final ArrayList<ParcelableDestination> arrayList = new ArrayList<>();

        if (selected != null){
            // Entries and destinations with nothing to message are skipped. For example, a
            // selection of one entry with one phone and one entry with two phones plus a null
            // destination yields three destinations.
            for (HistoryEntry historyEntry : selected){
                if (historyEntry == null || historyEntry.getDestinations() == null || historyEntry.getDestinations().isEmpty()) {
                    continue;
                }

                for (Destination d : historyEntry.getDestinations()){
                    if (d == null || TextUtils.isEmpty(d.getPhone())) {
                        continue;
                    }

                    arrayList.add(new ParcelableDestination(d));
                }
            }
        }

        // Show fragment if arrayList is not empty
        if (!arrayList.isEmpty()) {
            ComposeSmsFragment.showForDestinations(getActivity(), arrayList);
        }
    }

    protected void deleteSelected() {
        // The size is read before the entries are removed and is then used for the pluralized
        // toast; a null selection gives a count of 0 and no toast.
        final List<HistoryEntry> selected = (List<HistoryEntry>) contactsWidget.getSelectedItems();
        final int count = selected != null ? selected.size() : 0;

        ContactsManager.getInstance().removeRecents(selected);
        if (count > 0) {
            // The toast is posted to the UI thread through the application, so it does not depend
            // on the thread the broadcast arrived on.
            MimevanApplication.getApp().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String items = getResources().getQuantityString(R.plurals.numberOfEntries, count, count);
                    String message = getString(R.string.deleted_from_recent_activity, items);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Handles only the actions registered in onResume. ALL_CONTACTS_UPDATED does not redraw
     * anything; it only asks the manager to rebuild recents.
     */
    private final BaseBroadcastReceiver broadcastReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            String action = aIntent.getAction();
            Log.i(TAG, "onReceive, action " + action);

            if ("com.mimevan.common.event.RECENTS_LOADED".equals(action)) {
                updateView();
            } else if ("com.mimevan.common.event.ALL_CONTACTS_UPDATED".equals(action)) {
                ContactsManager.getInstance().refreshRecents();
            } else if ("com.mimevan.common.event.RECENTS_UPDATED".equals(action)) {
                updateView();
            } else if ("com.mimevan.common.event.FILTER_CHANGED".equals(action)) {
                String constraint2 = aIntent.getStringExtra("searchConstraint");
                updateConstraint(constraint2);
            } else if ("com.mimevan.common.action.DELETE_RECENTS".equals(action)) {
                deleteSelected();
                if (contactsWidget != null) {
                    contactsWidget.finishActionMode();
                }
            } else if ("com.mimevan.common.action.INTENT_DRAWER_OPENED".equals(action)) {
                if (contactsWidget != null) {
                    // Opening the drawer saves the current selection, and closing it restores the
                    // same selection.
                    contactsWidget.saveSelection();
                }
            } else if ("com.mimevan.common.action.INTENT_DRAWER_CLOSED".equals(action)) {
                if (contactsWidget != null) {
                    contactsWidget.restoreSelection();
                }
            } else if ("com.mimevan.common.action.INTENT_CONTACT_CLOSE_ACTION_MODE".equals(action)) {
                if (contactsWidget != null) {
                    contactsWidget.finishActionMode();
                }
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public void onDestroyView() {
        // The action mode is finished before the views go away, so its destroy callback still
        // sends the tabs-bar unlock broadcast.
        if (contactsWidget != null) {
            contactsWidget.finishActionMode();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // No events are handled while paused, and the refresh cycle started by sendListUpdate is
        // cancelled with the same id that updateView uses.
        broadcastReceiver.unregister(getActivity());

        org.androidannotations.api.BackgroundExecutor.cancelAll("ListUpdate", true);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        broadcastReceiver.register(getActivity(),
                "com.mimevan.common.event.RECENTS_LOADED",
                "com.mimevan.common.event.RECENTS_UPDATED",
                "com.mimevan.common.event.FILTER_CHANGED",
                "com.mimevan.common.action.DELETE_RECENTS",
                "com.mimevan.common.event.ALL_CONTACTS_UPDATED",
                "com.mimevan.common.action.INTENT_DRAWER_OPENED",
                "com.mimevan.common.action.INTENT_DRAWER_CLOSED",
                "com.mimevan.common.action.INTENT_CONTACT_CLOSE_ACTION_MODE");
        // Resets the filter to empty on each resume, which replaces any constraint restored from
        // saved state.
        recentsManager.refreshRecents();
        updateConstraint("");
    }

}

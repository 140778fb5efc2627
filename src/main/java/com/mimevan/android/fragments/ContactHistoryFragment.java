/*
 * The concrete history screen. It inflates fragment_contact_history, reads the contact from
 * arguments and creates the list adapter in init_, using the same notifier swap in onCreate as the
 * other fragments. onViewChanged finds the list and empty view, hooks row taps to
 * onHistoryEntryClicked and calls init. sendListUpdate is overridden to run the base step on
 * BackgroundExecutor after 30000 ms under id "ListUpdate", and notifyDataSetChanged posts the
 * adapter refresh to the UI thread. Because the base step calls sendListUpdate again, the list
 * refreshes every 30 seconds until the tasks are cancelled.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimevan.android.R;
import com.mimevan.android.adapters.ViewFactory;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.model.HistoryRow;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactHistoryFragment
        extends ContactHistoryBase implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private View contentView;

    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        readArguments();

        // Created before super.onCreate, so the adapter already exists when init attaches it to
        // the list view.
        adapter = ViewFactory.create(getActivity());
    }

    public static Builder builder() {
        return new Builder();
    }

    private void readArguments() {
        Bundle args = getArguments();

        if (args != null && args.containsKey("phoneBookEntry")) {
            contact = args.getParcelable("phoneBookEntry");
        }
    }

    @Override
    protected void init() {
        // Logs entry, exit and duration only when INFO logging is enabled for the tag. super.init
        // runs in both branches.
        if (Log.isLoggable("ContactHistoryFragment", Log.INFO)) {
            final String classAndMethodName = "void init()";
            final String tag = "ContactHistoryFragment";

            Log.i(tag, String.format("Entering [%s]", classAndMethodName));
            final long start = System.currentTimeMillis();
            try {
                super.init();
            } finally {
                final long duration = System.currentTimeMillis() - start;
                Log.i(tag, String.format("Exiting [%s], duration in ms: %d", classAndMethodName, duration));
            }
        } else {
            super.init();
        }
    }

    @Override
    public void onViewChanged(HasViews host) {
        toolbar = (Toolbar) host.findViewById(R.id.toolbar_view);
        listView = (ListView) host.findViewById(R.id.list);
        emptyView = host.findViewById(R.id.emptyMessage);
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Items are the HistoryRow objects that loadHistory put into the adapter.
                    onHistoryEntryClicked((HistoryRow) parent.getAdapter().getItem(position));
                }
            });
        }

        setupToolbar();
        // Must follow the lookups above, because init uses listView and emptyView.
        init();
    }

    // Runs the list update on a background thread after 30 seconds.
    @Override
    protected void sendListUpdate() {
        // Waits 30000 ms (30 seconds). The id matches the one passed to cancelAll in onPause and
        // loadHistory, which stops the cycle.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ListUpdate",
                30000L, "ListUpdate") {
            @Override
            public void execute() {
                try {
                    // The base step notifies the adapter and then calls this override again, which
                    // schedules the next run.
                    ContactHistoryFragment.super.sendListUpdate();
                } catch (Throwable e) {
                    // Exceptions on the background thread go to the default uncaught handler. The
                    // next run is then never scheduled, so the cycle ends.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void notifyDataSetChanged() {
        // Posts to the main thread with no delay, because this is called from the background
        // refresh task and the adapter must be touched on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                ContactHistoryFragment.super.notifyDataSetChanged();
            }
        }, 0L);
    }

    @Override
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes init_'s listener registration attach to viewBinder, then restores the previous
        // notifier.
        OnViewChangedNotifier previousCurrent = OnViewChangedNotifier.replaceNotifier(viewBinder);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousCurrent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        contentView = super.onCreateView(inflater, container, bundle);
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.fragment_contact_history, container, false);
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references so the destroyed hierarchy is not held; adapter and contact are
        // kept.
        contentView = null;

        toolbar = null;
        listView = null;
        emptyView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which wires the list and calls init.
        viewBinder.notifyViewChanged(this);
    }

    public static class Builder extends FragmentBuilder<Builder, ContactHistoryBase> {
        @Override
        public ContactHistoryBase build() {
            ContactHistoryFragment frag_ = new ContactHistoryFragment();
            frag_.setArguments(args);
            return frag_;
        }

        public Builder setPhoneBookEntry(ContactEntry value) {
            args.putParcelable("phoneBookEntry", value);
            return this;
        }
    }
}

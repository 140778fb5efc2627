/*
 * Recents list screen that completes RecentBaseFragment through AndroidAnnotations view injection
 * and its background executor. onCreate installs this fragment's notifier while init registers the
 * fragment as listener and restores the saved search constraint. onCreateView inflates the recents
 * layout, and onViewCreated triggers onViewChanged, which binds the list and empty views, wires
 * item taps and calls setupView. sendListUpdate turns the base class's self-call into a background
 * task repeated every 30 seconds, and notifyListChanged moves the redraw back to the UI thread.
 * updateConstraint and invalidateEmpty add entry, exit and duration logs at INFO level.
 */
package com.mimevan.android.fragments.contacts;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.api.HistoryEntry;

import org.androidannotations.api.UiThreadExecutor;

public final class RecentListFragment extends RecentBaseFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    
    protected static final String LOG_TAG = "RecentListFragment";
    
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();
    
    // This Fragment overrides the following methods to add traces to them:
    // - void updateConstraint(String)
    // - void invalidateEmpty()
    
    private void init(Bundle savedState) {
        // Registration goes to whichever notifier is current, which is why onCreate installs
        // injector before calling init.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSearchConstraint(savedState);
    }
    
    private void restoreSearchConstraint(Bundle savedState) {
        if (savedState != null) {
            // The key must match the one written in onSaveInstanceState.
            searchConstraint = savedState.getString("mSearchConstraint");
        }
    }
    
    public static RecentListFragment.Builder builder() {
        return new RecentListFragment.Builder();
    }
    
    @Override
    protected void updateConstraint(final String aConstraint) {
        if (Log.isLoggable(LOG_TAG, Log.INFO)) {
            Log.i(LOG_TAG, String.format("Entering [void updateConstraint(constr = %s)]", aConstraint));
            // Timing is measured only when INFO logging is enabled; the finally block logs the
            // exit even if the call throws.
            final long reserved = System.currentTimeMillis();
            
            try {
                super.updateConstraint(aConstraint);
                
            } finally {
                Log.i(LOG_TAG, (String.format("Exiting [void updateConstraint(String)], duration in ms: %d",
                        (Object[]) new Object[] {System.currentTimeMillis() - reserved})));
            }
        } else {
            super.updateConstraint(aConstraint);
        }
        
        return;
    }
    
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewHost) {
        // Any id missing from the layout gives null. A null listView gets no click listener, but
        // setupView still runs.
        toolbar = (Toolbar) viewHost.findViewById(R.id.toolbar_view);
        
        listView = (ListView) viewHost.findViewById(R.id.list);
        emptyView = (TextView) viewHost.findViewById(R.id.empty);
        if (listView != null) {
            listView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // The row's adapter item is cast to HistoryEntry, so the adapter must
                            // hold only history entries.
                            onEntryClicked(((HistoryEntry) (adapterView.getAdapter().getItem(position))));
                        }
                    });
            
        }
        
        setupToolbar();
        
        // Runs last because setupView needs listView and emptyView already bound.
        setupView();
    }
    
    @Override
    protected void sendListUpdate() {
        // The id "ListUpdate" matches the cancelAll calls in updateView and onPause, and the 30000
        // ms delay spaces the cycles. For example, updateView at t=0 queues a run at 30 s, which
        // redraws and then queues the next run at 60 s. The serial runs these tasks one at a time.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("ListUpdate", 30000L, "ListUpdate") {
            @Override
            public void execute() {
                try {
                    RecentListFragment.super.sendListUpdate();
                } catch (final Throwable throwable) {
                    // Forwards failures to the default handler so they are not lost on the
                    // executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
                
            }
        });
        
        return;
    }
    
    @Override
    protected void notifyListChanged() {
        // Called from the background task, so the adapter notification is posted to the UI thread
        // with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecentListFragment.super.notifyListChanged();
            }
        }, 0L);
    }
    
    @Override
    protected void invalidateEmpty() {
        if (Log.isLoggable(LOG_TAG, Log.INFO)) {
            Log.i(LOG_TAG, "Entering [void invalidateEmpty()]");
            final long startTime = System.currentTimeMillis();
            
            try {
                super.invalidateEmpty();
                
                return;
                
            } finally {
                Log.i(LOG_TAG, (String.format("Exiting [void invalidateEmpty()], duration in ms: %d",
                        (Object[])new Object[] {System.currentTimeMillis() - startTime})));
                
            }
        } else {
            super.invalidateEmpty();
            
            return;
        }
    }

    private View rootView;

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so injected lookups find
        // nothing outside the view's lifetime.
        return rootView == null ? null : rootView.findViewById(id);
    }
    
    @Override
    public void onCreate(final Bundle savedState) {
        org.androidannotations.api.view.OnViewChangedNotifier oldInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        init(savedState);
        super.onCreate(savedState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(oldInjector);
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        // Uses the parent's view if it provides one, and otherwise inflates the recents layout
        // without attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recents, container, false);
        }
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        // Fields are cleared after the parent finishes the action mode. Later async callbacks such
        // as setupView's filter listener then see a null listView and skip it.
        super.onDestroyView();
        rootView = null;
        toolbar = null;
        listView = null;
        emptyView = null;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mSearchConstraint", searchConstraint);
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle savedState) {
        super.onViewCreated(view, savedState);
        // Fires onViewChanged once the view exists, so findViewById can resolve through rootView.
        injector.notifyViewChanged(this);
    }
    
    /**
     * build always creates a RecentListFragment carrying the collected arguments, returned as the
     * base type.
     */
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, RecentBaseFragment> {
        public RecentBaseFragment build() {
            RecentListFragment fragment = new RecentListFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}

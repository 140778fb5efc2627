/*
 * Concrete RecordedCallsFragment that inflates R.layout.fragment_recycle when the parent returns
 * no view, then binds the toolbar and list once the view exists. onCreate installs this instance's
 * notifier and registers the instance on it, onViewCreated fires that notifier, and onViewChanged
 * finds the views, sets up the toolbar and builds the list. onDestroyView clears the root and both
 * view references after the parent has finished its action mode.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecordedCallsRecycleFragment extends
        RecordedCallsFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    private View rootView;

    /**
     * Registers with whichever notifier replaceNotifier has installed, so it must run between the
     * two replaceNotifier calls in onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
    
    @Override
    protected void confirmDelete() {
        // getActivity returns null once the fragment is detached; the dialog is built from the
        // activity, so it is skipped then.
        if (getActivity() != null) {
            super.confirmDelete();
        }
    }
    
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews host) {
        toolbar = (Toolbar) host.findViewById(R.id.toolbar_view);
        // Assigned before setupList, which uses recyclerView immediately.
        recyclerView = (RecyclerView) host.findViewById(R.id.list);
        
        setupToolbar();
        
        setupList();
    }

    @Override
    public View findViewById(int id) {
        final View view = rootView;
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by replaceNotifier(binder) is passed back to replaceNotifier after super.onCreate, so keep
        // the calls in this order.
        final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        
        if (rootView == null) {
            int resource = R.layout.fragment_recycle;
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(resource, container, false);
        }
        
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        
        toolbar = null;
        // Nulled after super.onDestroyView, which still finishes the action mode.
        recyclerView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binder.notifyViewChanged(this);
    }
    
}

/*
 * Shows a caller ID that is already active: the number from the "Caller_Id" argument, a tinted
 * call icon, a toolbar and a menu item that opens the reset dialog. During onCreate the fragment's
 * own notifier is installed so that init can register the fragment as its listener. Once the view
 * exists, onViewCreated fires that notifier, which calls onViewChanged to look up the views
 * through rootView and then fill them in through updateView. onDestroyView drops every view
 * reference, so the next view is looked up afresh.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete screen; views, menu item and callerId are fields inherited from CallerIdDisplayFragment
 * and are set here.
 */
public final class CallerIdActiveFragment extends CallerIdDisplayFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    /**
     * Owned by this fragment: onCreate installs it while init registers the listener, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
    /**
     * findViewById searches only under this view, so every lookup returns null before onCreateView
     * and after onDestroyView.
     */
    private View rootView;

    private void init(Bundle paramBundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // With no arguments or no "Caller_Id" key, callerId keeps its inherited default "".
        readArguments();
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    public static CallerIdActiveFragment.Builder builder() {
        return new CallerIdActiveFragment.Builder();
    }

    private void readArguments() {
        Bundle localBundle = getArguments();
        if ((localBundle != null) && (localBundle.containsKey("Caller_Id")))
            this.callerId = localBundle.getString("Caller_Id");
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewHost) {
        this.toolbar = (Toolbar) viewHost.findViewById(R.id.toolbar_view);
        this.numberView = (TextView) viewHost.findViewById(R.id.callerIdNumber);
        this.iconView = (ImageView) viewHost.findViewById(R.id.icon_imageView);
        setupToolbar();
        updateView();
    }

    @Override
    protected void showResetDialog() {
        // The dialog builder is created from getActivity(), so no dialog is shown while the
        // fragment is detached.
        if (getActivity() != null)
            super.showResetDialog();
    }

    @Override
    public View findViewById(int paramInt) {
        return this.rootView == null ? null : this.rootView.findViewById(paramInt);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // init runs between the two replaceNotifier calls and before super.onCreate. The first call's return
        // value is passed back to replaceNotifier afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.binder);
        init(paramBundle);
        super.onCreate(paramBundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) {
        paramMenuInflater.inflate(R.menu.change_it, paramMenu);
        this.changeMenuItem = paramMenu.findItem(R.id.menu_change_it);
        super.onCreateOptionsMenu(paramMenu, paramMenuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // A view from the superclass wins. Otherwise the layout is inflated with attachToRoot
        // false, because the fragment manager adds the returned view itself.
        this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        if (this.rootView == null)
            this.rootView = paramLayoutInflater.inflate(R.layout.fragment_set_caller_id_active, paramViewGroup, false);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references are cleared after super so the old hierarchy is not held past its
        // lifetime; onViewChanged sets them again for the next view.
        this.rootView = null;
        this.toolbar = null;
        this.numberView = null;
        this.iconView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        boolean bool;
        // Only the change item is handled here, and it consumes the event by returning true; any
        // other item goes to the superclass.
        if (paramMenuItem.getItemId() != R.id.menu_change_it) {
            bool = super.onOptionsItemSelected(paramMenuItem);
        } else {
            showResetDialog();
            bool = true;
        }
        return bool;
    }

    @Override
    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        // Fired here, after rootView is set by onCreateView, so the lookups in onViewChanged find
        // the views.
        this.binder.notifyViewChanged(this);
    }

    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<CallerIdActiveFragment.Builder, CallerIdDisplayFragment> {
        /**
         * The result is typed as the base class, and its arguments are the builder's bundle, for
         * example the "Caller_Id" bundle from CallerIdFragment.showActiveFragment.
         */
        public CallerIdDisplayFragment build() {
            CallerIdActiveFragment fragment = new CallerIdActiveFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}

/*
 * Hosts the contact search list used to pick a favorite, binding its toolbar and indexable list
 * once the view exists. onCreate installs this fragment's own view notifier while init registers
 * the fragment as its listener, so the registration lands on viewNotifier. onViewCreated then
 * fires that notifier, which calls onViewChanged to look up views through findViewById against
 * rootView and run setupToolbar and setupList. The search-as-title flag and the query text are
 * saved and restored under fixed bundle keys, so the query title survives recreation.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;
import com.mimevan.android.common.widgets.alphabeticscroll.IndexableListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddFavoriteFragment extends ContactSearchFragment implements HasViews, OnViewChangedListener {
    private View rootView;

    private void init(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, which onCreate has just set to
        // viewNotifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreState(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The keys match those written in onSaveInstanceState; with a null bundle the fields
            // keep their defaults.
            displaySearchAsTitle = savedInstanceState.getBoolean("mDisplaySearchAsTitle");
            queryText = savedInstanceState.getString("mQueryText");
        }
    }

    @Override
    public void onViewChanged(HasViews host) {

        // These lookups go through this fragment's findViewById, so they return null whenever
        // rootView is not set.
        toolbar = (Toolbar) host.findViewById(R.id.toolbar_view);
        listView = (IndexableListView) host.findViewById(R.id.list);

        // Both setup calls need the fields assigned just above; setupList dereferences listView.
        setupToolbar();
        setupList();
    }

    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaced, and restoring it after super.onCreate
        // limits the swap to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The contacts menu is inflated before super so that
        // ContactSearchFragment.onCreateOptionsMenu can find R.id.action_search in it.
        inflater.inflate(R.menu.contacts, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the superclass if it builds one, and otherwise inflates the
        // add-favorite layout; rootView backs findViewById.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_add_favorite, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After clearing these, findViewById returns null and the destroyed views are no longer
        // referenced.
        rootView = null;
        toolbar = null;
        listView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("mDisplaySearchAsTitle", displaySearchAsTitle);
        savedInstanceState.putString("mQueryText", queryText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set rootView, so the lookups in onViewChanged can succeed.
        viewNotifier.notifyViewChanged(this);
    }

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
}

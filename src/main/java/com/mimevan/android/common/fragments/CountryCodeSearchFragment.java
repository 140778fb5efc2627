/*
 * Binds the country-code picker to its layout and options menu in the AndroidAnnotations manner.
 * onCreate installs this instance's notifier so that init_ registers the fragment with it and
 * turns on the options menu. onCreateView inflates fragment_recycle unless the parent supplies a
 * view. onViewCreated then fires onViewChanged, which finds the toolbar and list and loads the
 * codes. onDestroyView drops every view reference.
 */
package com.mimevan.android.common.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CountryCodeSearchFragment
    extends CountryCodePickerFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    /**
     * The notifier that onViewCreated fires; onCreate makes it current only while init_ registers
     * listeners.
     */
    private final OnViewChangedNotifier presenter = new OnViewChangedNotifier();

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without this the fragment's onCreateOptionsMenu is never called and the search item
        // never exists.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        toolbar = (Toolbar)hasViews.findViewById(com.mimevan.android.R.id.toolbar_view);
        recyclerView = (RecyclerView)hasViews.findViewById(com.mimevan.android.R.id.list);
        setupToolbar();
        // Runs after recyclerView is assigned on the line above, which loadCountryCodes needs.
        loadCountryCodes();
    }

    @Override
    public View findViewById(int i)
    {
        // Returns null before onCreateView and after onDestroyView, when rootView is cleared.
        return rootView != null ? rootView.findViewById(i) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The previous notifier is restored afterwards, so registration inside init_ affects only
        // this instance's notifier.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(presenter);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The search menu is inflated before super runs, because the parent looks up
        // R.id.action_search in it.
        inflater.inflate(com.mimevan.android.R.menu.search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view is used when it returns one; otherwise the default layout is inflated
        // here.
        if (rootView == null)
        {
            rootView = inflater.inflate(com.mimevan.android.R.layout.fragment_recycle, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        rootView = null;
        toolbar = null;
        recyclerView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        presenter.notifyViewChanged(this);
    }

}

/*
 * Binds the profile screen's views into ProfileFragment and starts its setup once the view exists.
 * onCreate registers the fragment with its own notifier, and onCreateView inflates the profile
 * layout when the base class gives no view. onViewCreated fires the notifier so onViewChanged can
 * look up the fields and then call setupToolbar and init. The save menu item is cached for the
 * base class. fillFields and onFailed are skipped when no activity is attached.
 */
package com.mimevan.android.common.fragments.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditProfileFragment extends com.mimevan.android.common.fragments.account.ProfileFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    /**
     * Current only during onCreate, so registering in init_ attaches this fragment to it.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public EditProfileFragment()
    {
    }

    /**
     * Runs while viewBinder is current, so the listener attaches to it. Enabling the options menu
     * is what gets the save item created.
     */
    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        toolbar = (Toolbar)hasviews.findViewById(com.mimevan.android.R.id.toolbar_view);
        screenContent = (ViewGroup)hasviews.findViewById(com.mimevan.android.R.id.screen_content);
        nameField = (EditText)hasviews.findViewById(com.mimevan.android.R.id.name);
        usernameField = (EditText)hasviews.findViewById(com.mimevan.android.R.id.username);
        emailField = (EditText)hasviews.findViewById(com.mimevan.android.R.id.email);
        currencySpinner = (Spinner)hasviews.findViewById(com.mimevan.android.R.id.billing_currency);
        // init dereferences nameField, usernameField and currencySpinner directly, so they must be
        // bound before it is called.
        setupToolbar();
        init();
    }

    @Override
    protected void fillFields()
    {
        // fillFields is also called from the asynchronous profile load, which may finish after the
        // fragment has left its activity. In that case nothing is filled.
        if (getActivity() != null)
        {
            super.fillFields();
        }
    }

    @Override
    public View findViewById(int i)
    {
        return rootView != null ? rootView.findViewById(i) : null;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // viewBinder is current only around init_ and super.onCreate, and the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(viewBinder);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(injector);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        menuinflater.inflate(com.mimevan.android.R.menu.save, menu);
        // Cached before super so the base class can enable or disable it. Until this runs,
        // setSaveEnabled ignores the null item.
        saveMenuItem = menu.findItem(com.mimevan.android.R.id.save_menu_item);
        super.onCreateOptionsMenu(menu, menuinflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if (rootView == null)
        {
            rootView = layoutinflater.inflate(com.mimevan.android.R.layout.fragment_profile, viewgroup, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        rootView = null;
        toolbar = null;
        screenContent = null;
        nameField = null;
        usernameField = null;
        emailField = null;
        currencySpinner = null;
    }

    @Override
    public void onFailed(int i, String s)
    {
        // Save failures are dropped once the activity is gone, so no toast or progress change
        // happens on a detached fragment.
        if (getActivity() != null)
        {
            super.onFailed(i, s);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        if (menuitem.getItemId() == com.mimevan.android.R.id.save_menu_item)
        {
            // The save item triggers onSavePressed and consumes the event. Other items go to the
            // base class.
            onSavePressed();
        } else
        {
            return super.onOptionsItemSelected(menuitem);
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        viewBinder.notifyViewChanged(this);
    }
}

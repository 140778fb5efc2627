/*
 * Concrete add/edit contact screen that reads a phone number or a ContactEntry from its arguments,
 * inflates the edit layout and save menu, and binds the five form fields for ContactFormFragment.
 * onCreate installs its own view notifier while init registers this fragment on it. onViewCreated
 * then fires that notifier, so onViewChanged binds views through rootView and runs setupToolbar
 * and populateForm. The save menu item calls saveChanges, and view references are cleared when the
 * view is destroyed.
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
import android.widget.EditText;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditContactFragment extends ContactFormFragment implements HasViews, OnViewChangedListener {
    private View rootView;

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        setHasOptionsMenu(true);
    }

    private void readArguments() {
        final Bundle args = getArguments();

        // With no arguments both fields stay null, so the form opens in add mode with nothing
        // prefilled.
        if (args == null) return;

        if (args.containsKey("phoneNumber")) {
            phoneNumber = args.getString("phoneNumber");
        }

        if (args.containsKey("phoneBookEntry")) {
            // When both keys are present the contact wins: hasContact selects edit mode, and
            // prefillPhone, which uses phoneNumber, runs only in add mode.
            contact = args.getParcelable("phoneBookEntry");
        }
    }

    /**
     * Called after the view is created. Fields must be bound before setupToolbar and populateForm
     * use them.
     */
    @Override
    public void onViewChanged(HasViews host) {

        toolbar = (Toolbar) host.findViewById(R.id.toolbar_view);
        nameField = (EditText) host.findViewById(R.id.etName);
        homeField = (EditText) host.findViewById(R.id.etHomeNumber);
        mobileField = (EditText) host.findViewById(R.id.etMobileNumber);
        officeField = (EditText) host.findViewById(R.id.etOfficeNumber);
        otherField = (EditText) host.findViewById(R.id.etOtherNumber);

        setupToolbar();
        populateForm();
    }

    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(saveInstanceState);
        super.onCreate(saveInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save, menu);
        // Stored before super so that ContactFormFragment.onCreateOptionsMenu can enable it.
        saveMenuItem = menu.findItem(R.id.save_menu_item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The layout must supply every id bound in onViewChanged, because the form methods
            // dereference those fields.
            rootView = inflater.inflate(R.layout.fragment_edit_contact, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, findViewById returns null and the destroyed field views are no longer
        // referenced.
        rootView = null;
        toolbar = null;
        nameField = null;
        homeField = null;
        mobileField = null;
        officeField = null;
        otherField = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item is consumed here; every other item goes to the base handling.
        if (item.getItemId() == R.id.save_menu_item) {
            saveChanges();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set rootView, so the lookups in onViewChanged can succeed.
        viewNotifier.notifyViewChanged(this);
    }

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
}

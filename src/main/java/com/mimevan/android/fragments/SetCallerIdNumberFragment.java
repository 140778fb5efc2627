/*
 * Runs the caller-id number entry screen on top of CallerIdEntryFragment. onCreate copies the
 * prefilled number, error code, error message and initial value from the arguments, and
 * onCreateView falls back to fragment_set_caller_id_inactive. onViewChanged binds the toolbar and
 * phone number field, then calls setupToolbar and bindInput. The send menu item calls
 * sendCallerId, which proceeds only while attached, and showError is posted to the UI thread.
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

import com.mimevan.android.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SetCallerIdNumberFragment extends CallerIdEntryFragment implements HasViews, OnViewChangedListener
{
    private View contentView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * Registers with the notifier made current in onCreate, reads the arguments and asks for an
     * options menu so onCreateOptionsMenu runs.
     */
    private void init(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        setHasOptionsMenu(true);
    }

    /**
     * Entry point for creating the fragment with its arguments; see Builder below.
     */
    public static Builder builder()
    {
        return new Builder();
    }

    private void readArguments()
    {
        // Each key is copied only when present, so absent keys leave the base class values
        // untouched. "Caller_Id_Number" is the key Builder.setCallerIdNumber writes, and
        // "Number_key" fills initialValue.
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            if (arguments.containsKey("Caller_Id_Number"))
            {
                prefilledNumber = arguments.getString("Caller_Id_Number");
            }
            if (arguments.containsKey("error_code"))
            {
                errorCode = arguments.getInt("error_code");
            }
            if (arguments.containsKey("error_desc"))
            {
                errorMessage = arguments.getString("error_desc");
            }
            if (arguments.containsKey("Number_key"))
            {
                initialValue = arguments.getString("Number_key");
            }
        }
    }

    // Posted to the UI thread; skipped once the fragment is detached.
    @Override
    protected void showError(final int errorCode, final String message)
    {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                if (SetCallerIdNumberFragment.this.getActivity() != null)
                {
                    SetCallerIdNumberFragment.super.showError(errorCode, message);
                }
            }
        }, 0L);
    }

    @Override
    protected void sendCallerId()
    {
        // Skips sending when the fragment has no activity, so a tap arriving after detach does
        // nothing.
        if (getActivity() != null)
        {
            super.sendCallerId();
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        numberInput = (MaterialEditText) hasViews.findViewById(R.id.phoneNumber);
        setupToolbar();
        // bindInput runs only after numberInput is assigned, so it works on the field found in
        // this layout.
        bindInput();
    }

    @Override
    public View findViewById(int id)
    {
        // Null outside the window between onCreateView and onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The value returned here is handed back to replaceNotifier once super.onCreate finishes. Keep init
        // and super.onCreate between the two calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu is inflated before super so nextMenuItem points at this menu's send entry. It stays
        // null until the options menu is built.
        inflater.inflate(R.menu.send, menu);
        nextMenuItem = menu.findItem(R.id.menu_send);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A non-null base view is kept; the layout is inflated only when the base returned none.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_set_caller_id_inactive, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the references keeps them from pointing at a destroyed layout until the next
        // onViewChanged.
        contentView = null;
        toolbar = null;
        numberInput = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;
        // Only the send item is handled here; any other item goes to the base class.
        if (item.getItemId() == R.id.menu_send)
        {
            sendCallerId();
            handled = true;
        }
        else
        {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which is where the toolbar and input are bound.
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Collects arguments into the inherited args bundle and builds a SetCallerIdNumberFragment
     * typed as CallerIdEntryFragment.
     */
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, CallerIdEntryFragment>
    {

        public Builder setCallerIdNumber(String phoneNumber)
        {
            // Stored under the key that readArguments copies into prefilledNumber; calling this
            // again replaces the earlier number.
            args.putString("Caller_Id_Number", phoneNumber);
            return this;
        }

        public CallerIdEntryFragment build()
        {
            SetCallerIdNumberFragment fragment = new SetCallerIdNumberFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}

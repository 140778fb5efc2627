/*
 * Runs the caller-id code verification screen on top of CallerIdVerificationFragment. onCreate
 * copies the error code, error text, number and code from the arguments into the base fields, and
 * onCreateView inflates fragment_set_caller_id_pending if the base supplied no view. onViewCreated
 * then notifies onViewChanged, which looks up the input and text views, wires the resend and reset
 * clicks and calls setupViews. The send menu item goes to submitCode, which only proceeds while
 * the fragment is attached to an activity.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CallerIdPendingFragment extends CallerIdVerificationFragment implements HasViews, OnViewChangedListener
{
    private View contentView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * Registers this fragment on the notifier made current in onCreate, so the later
     * notifyViewChanged reaches onViewChanged.
     */
    private void init(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        setHasOptionsMenu(true);
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Each key is read only when present, so an absent key leaves the base default: errorCode
     * stays -1 and errorDesc stays null, and setupViews then replays no error.
     */
    private void readArguments()
    {
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            if (arguments.containsKey("error_code"))
            {
                errorCode = arguments.getInt("error_code");
            }
            if (arguments.containsKey("error_desc"))
            {
                errorDesc = arguments.getString("error_desc");
            }
            if (arguments.containsKey("Number_key"))
            {
                number = arguments.getString("Number_key");
            }
            if (arguments.containsKey("Caller_Id_Code"))
            {
                code = arguments.getString("Caller_Id_Code");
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
                if (CallerIdPendingFragment.this.getActivity() != null)
                {
                    CallerIdPendingFragment.super.showError(errorCode, message);
                }
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // All four lookups go through findViewById below, so they search only contentView;
        // setupViews at the end reads these fields, so it must stay after the assignments.
        codeInput = (EditText) hasViews.findViewById(R.id.activationCode);
        resendView = (TextView) hasViews.findViewById(R.id.resend);
        descriptionView = (TextView) hasViews.findViewById(R.id.text_dscr);
        resetView = (TextView) hasViews.findViewById(R.id.reset);
        if (resendView != null)
        {
            resendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resendCode();
                }
            });
        }
        if (resetView != null)
        {
            resetView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    resetCallerId();
                }
            });
        }
        setupViews();
    }

    @Override
    protected void submitCode()
    {
        // Skips the submit when the fragment is no longer attached, since the base method calls
        // getString and uses the input field.
        if (getActivity() != null)
        {
            super.submitCode();
        }
    }

    @Override
    public View findViewById(int id)
    {
        // Returns null before onCreateView has stored a view and after onDestroyView has cleared
        // it.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The value returned here is handed back to replaceNotifier after super.onCreate. readArguments runs
        // inside, before the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflating before super stores the send entry in sendItem, which the input's text watcher
        // enables or disables; until this menu is built the watcher has nothing to update.
        inflater.inflate(R.menu.send, menu);
        sendItem = menu.findItem(R.id.menu_send);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A non-null base view is kept; the layout here is inflated only as a fallback.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_set_caller_id_pending, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the view references means findViewById returns null until a new view is
        // created, and the next onViewChanged assigns them again.
        contentView = null;
        codeInput = null;
        resendView = null;
        descriptionView = null;
        resetView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;
        // Only the send item is consumed here; every other item falls through to the base
        // handling.
        if (item.getItemId() == R.id.menu_send)
        {
            submitCode();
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
        viewNotifier.notifyViewChanged(this);
    }


    /**
     * build returns a new CallerIdPendingFragment carrying the builder's args bundle, typed as its
     * base class.
     */
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, CallerIdVerificationFragment>
    {

        public CallerIdVerificationFragment build()
        {
            CallerIdPendingFragment fragment = new CallerIdPendingFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}

/*
 * Extends the password-reset fragment with view binding, a builder, and entry and exit logging
 * around its flow methods. Each overridden hook logs at INFO under the tag "ResetPasswordFragment"
 * with its running time, but only when that level is enabled; otherwise it just calls the parent.
 * The log labels differ from the method names, so logs must be searched by labels such as
 * "closeScreen" or "onSendClicked". The lifecycle repeats the notifier pattern: onCreate registers
 * this instance, and onViewCreated triggers onViewChanged. onViewChanged finds the toolbar, title
 * and two password fields and wires the submit button.
 */
package com.mimevan.android.common.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mimevan.api.LoginErrorMessage;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResetPasswordFragment2
    extends ResetPasswordFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    /**
     * This instance's notifier; onViewCreated fires it, and that call in turn runs onViewChanged.
     */
    private final OnViewChangedNotifier presenter = new OnViewChangedNotifier();

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Builder collects arguments through FragmentBuilder's args and attaches them to a new
     * ResetPasswordFragment2, which it returns under the base type.
     */
    public static class Builder extends FragmentBuilder<Builder, ResetPasswordFragment>
    {

        public ResetPasswordFragment build()
        {
            ResetPasswordFragment2 fragment = new ResetPasswordFragment2();
            fragment.setArguments(args);
            return fragment;
        }
    }


    /**
     * Entry point for creating the fragment with arguments instead of calling the constructor
     * directly.
     */
    public static Builder builder()
    {
        return new Builder();
    }

    @Override
    protected void onCloseScreen()
    {
        // The loggability check means the timing code runs only when INFO is enabled for this tag;
        // the else branch is plain delegation.
        if (Log.isLoggable("ResetPasswordFragment", Log.INFO))
        {
            Log.i("ResetPasswordFragment", "Entering [void closeScreen()]");
            long currentTimeMillis = System.currentTimeMillis();
            try
            {
                // The return inside try still runs the finally block, so the exit line is written
                // even if the parent throws.
                super.onCloseScreen();
                return;
            }
            finally
            {
                // The duration is the wall-clock difference; a call entered at 1000 ms and left at
                // 1042 ms logs 42.
                Log.i("ResetPasswordFragment", String.format("Exiting [void closeScreen()], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - currentTimeMillis)
                }));
            }
        } else
        {
            super.onCloseScreen();
        }
    }

    @Override
    protected void showLoginError(LoginErrorMessage extendedError)
    {
        if (Log.isLoggable("ResetPasswordFragment", Log.INFO))
        {
            // The error object is formatted with %s, so its toString text goes to the log, and
            // null prints as "null".
            Log.i("ResetPasswordFragment", String.format("Entering [void accountCreationFailed(extendedError = %s)]", new Object[] {
                extendedError
            }));
            long currentTimeMillis = System.currentTimeMillis();
            try
            {
                super.showLoginError(extendedError);
                return;
            }
            finally
            {
                Log.i("ResetPasswordFragment", String.format("Exiting [void accountCreationFailed(LoginErrorMessage)], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - currentTimeMillis)
                }));
            }
        } else
        {
            super.showLoginError(extendedError);
        }
    }

    @Override
    protected void showError(String msg)
    {
        if (Log.isLoggable("ResetPasswordFragment", Log.INFO))
        {
            // The error message text itself is written to the log.
            Log.i("ResetPasswordFragment", String.format("Entering [void accountCreationFailed(msg = %s)]", new Object[] {
                msg
            }));
            long currentTimeMillis = System.currentTimeMillis();
            try
            {
                super.showError(msg);
                return;
            }
            finally
            {
                Log.i("ResetPasswordFragment", String.format("Exiting [void accountCreationFailed(String)], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - currentTimeMillis)
                }));
            }
        } else
        {
            super.showError(msg);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        toolbar = (Toolbar)hasViews.findViewById(com.mimevan.android.R.id.toolbar_view);
        titleView = (TextView)hasViews.findViewById(com.mimevan.android.R.id.toolbar_title);
        // pass1 and pass2 feed the two password fields the parent compares.
        passwordField = (EditText)hasViews.findViewById(com.mimevan.android.R.id.pass1);
        confirmPasswordField = (EditText)hasViews.findViewById(com.mimevan.android.R.id.pass2);
        View submitView = hasViews.findViewById(com.mimevan.android.R.id.submit);
        // The layout may have no submit view, in which case no click handler is installed.
        if (submitView != null)
        {
            submitView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // Goes through the overridden submit, so button presses get the same logging
                    // as direct calls.
                    submit();
                }

            });
        }
        // Views are assigned before setupToolbar and setupViews run, as both rely on them.
        setupToolbar();
        setupViews();
    }

    @Override
    protected void onPasswordResetSucceeded()
    {
        if (Log.isLoggable("ResetPasswordFragment", Log.INFO))
        {
            Log.i("ResetPasswordFragment", "Entering [void resetSucceeded()]");
            long currentTimeMillis = System.currentTimeMillis();
            try
            {
                super.onPasswordResetSucceeded();
                return;
            }
            finally
            {
                Log.i("ResetPasswordFragment", String.format("Exiting [void resetSucceeded()], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - currentTimeMillis)
                }));
            }
        } else
        {
            super.onPasswordResetSucceeded();
        }
    }

    @Override
    protected void cancel()
    {
        if (Log.isLoggable("ResetPasswordFragment", Log.INFO))
        {
            Log.i("ResetPasswordFragment", "Entering [void showLoginForm()]");
            long currentTimeMillis = System.currentTimeMillis();
            try
            {
                super.cancel();
                return;
            }
            finally
            {
                Log.i("ResetPasswordFragment", String.format("Exiting [void showLoginForm()], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - currentTimeMillis)
                }));
            }
        } else
        {
            super.cancel();
        }
    }

    @Override
    protected void prepareReset()
    {
        if (Log.isLoggable("ResetPasswordFragment", Log.INFO))
        {
            Log.i("ResetPasswordFragment", "Entering [void activate()]");
            long currentTimeMillis = System.currentTimeMillis();
            try
            {
                super.prepareReset();
                return;
            }
            finally
            {
                Log.i("ResetPasswordFragment", String.format("Exiting [void activate()], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - currentTimeMillis)
                }));
            }
        } else
        {
            super.prepareReset();
        }
    }

    @Override
    public View findViewById(int i)
    {
        // Returns null before the view is created or after it is destroyed.
        return rootView != null ? rootView.findViewById(i) : null;
    }

    @Override
    protected void submit()
    {
        if (Log.isLoggable("ResetPasswordFragment", Log.INFO))
        {
            Log.i("ResetPasswordFragment", "Entering [void onSendClicked()]");
            long currentTimeMillis = System.currentTimeMillis();
            try
            {
                super.submit();
                return;
            }
            finally
            {
                Log.i("ResetPasswordFragment", String.format("Exiting [void onSendClicked()], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - currentTimeMillis)
                }));
            }
        } else
        {
            super.submit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The notifier is swapped in only around init_ and the parent's onCreate, then the
        // previous one is restored.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(presenter);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null)
        {
            // The fallback layout is fragment_reset_password, used only when the parent supplies
            // no view.
            rootView = inflater.inflate(com.mimevan.android.R.layout.fragment_reset_password, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing these after the view is destroyed stops the fragment from holding the old view
        // tree.
        rootView = null;
        toolbar = null;
        titleView = null;
        passwordField = null;
        confirmPasswordField = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Firing here, once the view exists, runs onViewChanged with every lookup resolving
        // against rootView.
        presenter.notifyViewChanged(this);
    }

}

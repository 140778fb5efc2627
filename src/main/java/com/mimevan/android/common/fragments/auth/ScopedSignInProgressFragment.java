/*
 * Subclass of SignInProgressFragment that wires its view, arguments and saved state through
 * AndroidAnnotations' view notifier. onCreate installs this instance's notifier while init_
 * registers the fragment, reads the username and password arguments and restores any pending
 * error. onViewCreated fires the notifier, so onViewChanged binds the toolbar views, sets up the
 * toolbar and starts the login. showError and finishLogin are posted to the UI thread and run only
 * while an activity is attached. ArgsBuilder packs the credentials into the arguments bundle used
 * by build and by the base class's restart intent.
 */
package com.mimevan.android.common.fragments.auth;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.UiThreadExecutor;

public final class ScopedSignInProgressFragment extends SignInProgressFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Root returned by onCreateView; findViewById reads from it, and it is cleared in
     * onDestroyView, so lookups return null while no view exists.
     */
    private View rootView;
    /**
     * Per-instance notifier: onCreate swaps it in so the registration in init_ lands here, and
     * onViewCreated fires it.
     */
    private org.androidannotations.api.view.OnViewChangedNotifier eventBus = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Must run while eventBus is the current notifier, otherwise registerOnViewChangedListener
     * would attach this fragment to whichever notifier was installed before.
     */
    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        restoreState(savedInstanceState);
    }

    /**
     * Reads back the error saved by onSaveInstanceState under the same keys; with no saved state
     * the fields keep their defaults, and a saved null code comes back as null through the cast.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            errorMessage = savedInstanceState.getString("mErrorMessage");
            errorCode = (Integer) savedInstanceState.getSerializable("mErrorCode");
        }
    }

    /**
     * Only keys present in the arguments overwrite the fields, so a builder that set just the
     * username leaves password at null.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("password")) {
                password = arguments.getString("password");
            }
            if (arguments.containsKey("username")) {
                username = arguments.getString("username");
            }
        }
    }

    @Override
    protected void showError(final int code, final String error) {
        // The base behaviour runs inside the Runnable given to UiThreadExecutor.runTask. It runs only if an activity
        // is still attached at that moment.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ScopedSignInProgressFragment.super.showError(code, error);
                }
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews views) {
        // Runs once per created view, so each view recreation binds the toolbar again and calls
        // attemptLogin again.
        toolbar = (Toolbar) views.findViewById(R.id.toolbar_view);
        titleView = (TextView) views.findViewById(R.id.toolbar_title);
        setupToolbar();
        attemptLogin();
    }

    @Override
    protected void finishLogin() {
        // Same posting as showError: the base finishLogin runs later on the UI thread and is
        // skipped if the fragment has been detached by then.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ScopedSignInProgressFragment.super.finishLogin();
                }
            }
        }, 0L);
    }

    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the previously installed notifier so it can be restored after the base onCreate;
        // init_ has to run between the two swaps.
        final org.androidannotations.api.view.OnViewChangedNotifier currentEventBus = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(eventBus);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(currentEventBus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_sign_in_progress only when the base class returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sign_in_progress, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed view is not held; findViewById returns null
        // until the next onCreateView.
        rootView = null;
        toolbar = null;
        titleView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mErrorMessage", errorMessage);
        // errorCode is a boxed Integer, so it is stored as Serializable and a null code survives
        // the round trip.
        outState.putSerializable("mErrorCode", errorCode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedinstancestate) {
        super.onViewCreated(view, savedinstancestate);
        eventBus.notifyViewChanged(this);
    }

    /**
     * build always returns this subclass, typed as the base class, carrying the accumulated args
     * bundle.
     */
    public static class ArgsBuilder extends org.androidannotations.api.builder.FragmentBuilder<ArgsBuilder, SignInProgressFragment> {
        public SignInProgressFragment build() {
            ScopedSignInProgressFragment fragment = new ScopedSignInProgressFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public ArgsBuilder setPassword(final java.lang.String password) {
            args.putString("password", password); return this;
        }
        public ArgsBuilder setUsername(final java.lang.String username) {
            args.putString("username", username); return this;
        }
    }

    public static ArgsBuilder newBuilder() { return new ArgsBuilder(); }
}

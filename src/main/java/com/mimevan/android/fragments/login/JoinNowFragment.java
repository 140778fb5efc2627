/*
 * Binds the sign-up layout to the input fields of the shared join fragment and wires its terms,
 * sign-in and join buttons. It also creates the ReferrerPreferences that SavedCredentialsFragment
 * reads. onCreate creates credentialStore and registers for view changes before the superclass's
 * onCreate runs, and onCreateView inflates fragment_join_now unless the base supplies a view.
 * onViewCreated then triggers onViewChanged, which binds the views and calls setupToolbar and
 * setupValidation. viewDetached tracks whether a view exists, so focus-lost callbacks outside that
 * window are ignored. setPhoneNumber is posted to the main thread, requestAccountsPermission runs
 * on a background executor, and the result for request code 17799 becomes a prefillEmail call.
 */
package com.mimevan.android.fragments.login;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;

import com.mimevan.android.R;
import com.mimevan.android.call.ReferrerPreferences;

public final class JoinNowFragment extends SavedCredentialsFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier viewBindings = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onViewChanged(final org.androidannotations.api.view.HasViews host) {
        toolbar = (android.support.v7.widget.Toolbar) host.findViewById(R.id.toolbar_view);
        titleView = (android.widget.TextView) host.findViewById(R.id.toolbar_title);
        fullNameField = (com.rengwuxian.materialedittext.MaterialEditText) host.findViewById(R.id.etFullName);
        // The username and email views must be MaterialEditTextAvailableChecking widgets; any
        // other widget type at these ids fails the cast with ClassCastException.
        usernameField = (com.mimevan.android.common.widgets.TextFieldAvailableChecking.MaterialEditTextAvailableChecking) host.findViewById(R.id.etUsername);
        emailField = (com.mimevan.android.common.widgets.TextFieldAvailableChecking.MaterialEditTextAvailableChecking) host.findViewById(R.id.etEmail);
        phoneField = (com.rengwuxian.materialedittext.MaterialEditText) host.findViewById(R.id.etPhoneNumber);
        passwordField = (com.rengwuxian.materialedittext.MaterialEditText) host.findViewById(R.id.etPassword);
        final android.view.View view = host.findViewById(R.id.btn_open_terms_and_condition);
        final android.view.View view2 = host.findViewById(R.id.btn_go_signin);
        // The join button passes the clicked view on to onSubmit, unlike the other two buttons.
        final android.view.View submit = host.findViewById(R.id.btnJoin);
        if (view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    openTerms();
                }
            });
        }
        if (view2 != null) {
            view2.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    openSignIn();
                }
            });
        }
        if (submit != null) {
            submit.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    onSubmit(v);
                }
            });
        }
        setupToolbar();
        setupValidation();
    }

    private View rootView;

    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // While viewBindings is swapped in, init_ registers this fragment on it, and the previous
        // notifier is restored after super.onCreate.
        final org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewBindings);
        // init_ runs first, so credentialStore exists before the superclass's onCreate and before
        // any call to getReferralCode or showWelcomeDialog.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_join_now, container, false);
        }
        // Cleared once the view exists, so from here on onFieldFocusLost reaches the base class.
        viewDetached = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        toolbar = null;
        titleView = null;
        fullNameField = null;
        usernameField = null;
        emailField = null;
        phoneField = null;
        passwordField = null;
        // Set after the field references are nulled; from here on onFieldFocusLost returns early
        // instead of calling the base implementation.
        viewDetached = true;
    }

    @Override
    @UiThread
    public void onFailed(final int code, final java.lang.String message) {
        if (getActivity() != null) {
            super.onFailed(code, message);
        }
    }

    @Override
    @UiThread
    public void onSucceeded() {
        if (getActivity() != null) {
            super.onSucceeded();
        }
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBindings.notifyViewChanged(this);
    }

    private void init_(final android.os.Bundle savedInstanceState) {
        // During onCreate, getActivity() returns the hosting activity, so the preferences are
        // built on that context.
        credentialStore = new ReferrerPreferences(getActivity());
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static JoinNowBuilder builder() {
        return new JoinNowBuilder();
    }

    @Override
    protected void setPhoneNumber(@Nullable final java.lang.String number) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // The qualified super call runs the inherited implementation; a plain call would
                // re-enter this override and post the task again without end.
                JoinNowFragment.super.setPhoneNumber(number);
            }
        };
        // runTask posts r to the main thread with no delay, so the phone number is applied after
        // this method returns rather than inline.
        org.androidannotations.api.UiThreadExecutor.runTask("", r, 0L);
    }

    @Override
    protected void requestAccountsPermission() {
        final org.androidannotations.api.BackgroundExecutor.Task r = new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Any throwable goes to the default uncaught exception handler, because no
                    // caller on the executor thread would receive it.
                    JoinNowFragment.super.requestAccountsPermission();
                } catch (Throwable e) {
                    java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
                }
            }
        };
        org.androidannotations.api.BackgroundExecutor.execute(r);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 17799 is handled here, and every result has already gone to the
        // superclass above.
        switch (requestCode) {
            case 17799:
                // A null intent, or one without extras, yields an empty bundle; account is then
                // null, and prefillEmail still gets the resultCode.
                android.os.Bundle bundle = (data != null && data.getExtras() != null)
                        ? data.getExtras()
                        : new android.os.Bundle();
                String account = bundle.getString(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                prefillEmail(resultCode, account);
                break;
        }
    }

    @Override
    public void onFieldFocusLost() {
        // Focus changes are ignored while no view is attached.
        if (viewDetached)
            return;
        super.onFieldFocusLost();
    }

    /**
     * build() always creates a JoinNowFragment carrying the builder's arguments, although the
     * declared type is SavedCredentialsFragment.
     */
    public static class JoinNowBuilder extends org.androidannotations.api.builder.FragmentBuilder<JoinNowBuilder, SavedCredentialsFragment> {

        public SavedCredentialsFragment build() {
            final JoinNowFragment fragment = new JoinNowFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Starts true, so focus callbacks before the first onCreateView are ignored; volatile makes
     * each write visible to any thread that reads it.
     */
    private volatile boolean viewDetached = true;
}

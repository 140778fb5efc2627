/*
 * Runs the sign-in attempt screen: onViewChanged sets up the toolbar and calls attemptLogin
 * straight away. onCreate first registers for view changes, copies username and password from the
 * arguments and restores any saved error code and message, all before the superclass's onCreate
 * runs. onSaveInstanceState writes that error pair back under the same keys. showError and
 * finishLogin are redirected to the main thread and are skipped if the fragment has lost its
 * activity by the time they run.
 */
package com.mimevan.android.fragments.login;

import android.os.Bundle;
import android.view.View;

import com.mimevan.android.R;

public final class SignInProgressFragment extends SignInErrorFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier viewBindings = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    protected void showError(final int code, final java.lang.String message) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // The outer runnable is itself posted and then posts this inner one again, so the
                // base showError runs two main-thread turns after the call rather than inline.
                org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        // The activity is checked when the inner runnable runs, so an error that
                        // arrives after detachment is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        if (SignInProgressFragment.this.getActivity() != null) {
                            // The qualified super call reaches SignInErrorFragment.showError
                            // instead of re-entering this override.
                            SignInProgressFragment.super.showError(code, message);
                        }
                    }
                }, 0L);
            }
        };
        org.androidannotations.api.UiThreadExecutor.runTask("", r, 0L);
    }

    @Override
    public void onViewChanged(final org.androidannotations.api.view.HasViews host) {
        toolbar = (android.support.v7.widget.Toolbar) host.findViewById(R.id.toolbar_view);
        titleView = (android.widget.TextView) host.findViewById(R.id.toolbar_title);
        setupToolbar();
        // Runs on every view creation, so a recreated view calls attemptLogin again.
        attemptLogin();
    }

    @Override
    protected void finishLogin() {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // The activity is checked when the posted runnable runs, not when finishLogin is
                // called.
                if (getActivity() == null) {
                    return;
                }
                SignInProgressFragment.super.finishLogin();
            }
        };
        org.androidannotations.api.UiThreadExecutor.runTask("", r, 0L);
    }

    private View rootView;

    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // With this notifier swapped in, init_ registers this fragment on it. The previous
        // notifier is restored afterwards.
        final org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewBindings);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sign_in_progress, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        toolbar = null;
        titleView = null;
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle state) {
        super.onSaveInstanceState(state);
        // These keys must match the ones restoreErrorState reads; errorCode is an Integer, so a
        // null code is saved as null.
        state.putString("mErrorMessage", errorMessage);
        state.putSerializable("mErrorCode", errorCode);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBindings.notifyViewChanged(this);
    }

    private void init_(final android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadArguments();
        restoreErrorState(savedInstanceState);
    }

    private void restoreErrorState(final android.os.Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Without a saved bundle both fields keep their earlier values; with one, any missing
            // key sets its field to null.
            errorMessage = savedInstanceState.getString("mErrorMessage");
            errorCode = (Integer) savedInstanceState.getSerializable("mErrorCode");
        }
    }

    /**
     * Returns a builder, not a fragment, and build() then creates the fragment with the builder's
     * arguments.
     */
    public static SignInProgressBuilder newInstance() {
        return new SignInProgressBuilder();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        // A missing key leaves its field unchanged, while a key holding null sets the field to
        // null.
        if (args.containsKey("password")) {
            password = args.getString("password");
        }

        if (args.containsKey("username")) {
            username = args.getString("username");
        }
    }

    /**
     * build() always returns a SignInProgressFragment, typed as SignInErrorFragment.
     */
    public static class SignInProgressBuilder extends org.androidannotations.api.builder.FragmentBuilder<SignInProgressBuilder, SignInErrorFragment> {

        public SignInErrorFragment build() {
            final SignInProgressFragment fragment = new SignInProgressFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}

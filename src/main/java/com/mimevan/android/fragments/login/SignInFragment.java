/*
 * Binds the sign-in layout to view fields of the shared sign-in fragment and routes its
 * forgot-password and sign-in buttons to openForgotPassword and signIn. In onCreate, before the
 * superclass's onCreate runs, the fragment registers for view changes and reads an optional
 * activated account name from its arguments. onCreateView inflates fragment_sign_in unless the
 * base supplies a view. onViewCreated then triggers onViewChanged, which looks up the views and
 * calls setupToolbar and setupFields. onDestroyView clears those references.
 */
package com.mimevan.android.fragments.login;

import android.os.Bundle;
import android.view.View;

import com.mimevan.android.R;

public final class SignInFragment extends AccountBaseFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier viewBindings = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onViewChanged(final org.androidannotations.api.view.HasViews host) {
        toolbar = (android.support.v7.widget.Toolbar) host.findViewById(R.id.toolbar_view);
        titleView = (android.widget.TextView) host.findViewById(R.id.toolbar_title);
        scrollView = (android.widget.ScrollView) host.findViewById(R.id.scroller);
        loginField = (com.rengwuxian.materialedittext.MaterialEditText) host.findViewById(R.id.username);
        // The password view is cast to a plain EditText, while the login view must be a
        // MaterialEditText.
        passwordField = (android.widget.EditText) host.findViewById(R.id.password);
        final android.view.View view = host.findViewById(R.id.btn_forgot_pswd);
        final android.view.View view2 = host.findViewById(R.id.btn_sign_in);
        // A layout without either button id leaves that button without a listener instead of
        // failing.
        if (view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    openForgotPassword();
                }
            });
        }
        if (view2 != null) {
            view2.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    signIn();
                }
            });
        }
        setupToolbar();
        setupFields();
    }

    private View rootView;

    @Override
    public View findViewById(int id) {
        // rootView is null outside the span from onCreateView to onDestroyView, so lookups in that
        // time return null.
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
            // Inflated with attachToRoot false because the framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_sign_in, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        toolbar = null;
        titleView = null;
        scrollView = null;
        loginField = null;
        passwordField = null;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBindings.notifyViewChanged(this);
    }

    private void init_(final android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so activatedAccount is already set when the superclass's
        // onCreate runs.
        loadActivatedAccount();
    }

    public static SignInBuilder builder() {
        return new SignInBuilder();
    }

    private void loadActivatedAccount() {
        Bundle args = getArguments();
        // A missing bundle or key leaves activatedAccount unchanged, while a key holding null or a
        // non-String value sets it to null.
        if (args == null || !args.containsKey("arg.ACTIVATED_ACCOUNT")) {
            return;
        }

        activatedAccount = args.getString("arg.ACTIVATED_ACCOUNT");
    }

    /**
     * Arguments added to this builder, such as arg.ACTIVATED_ACCOUNT, become the fragment
     * arguments that loadActivatedAccount reads.
     */
    public static class SignInBuilder extends org.androidannotations.api.builder.FragmentBuilder<SignInBuilder, AccountBaseFragment> {

        public AccountBaseFragment build() {
            final SignInFragment fragment = new SignInFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}

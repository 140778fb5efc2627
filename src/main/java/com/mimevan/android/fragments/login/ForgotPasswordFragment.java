/*
 * Binds the forgot-password layout to view fields inherited from the shared base fragment and
 * routes its submit button to submit(). The work follows the fragment lifecycle: onCreate
 * registers the fragment on its own notifier, and onCreateView inflates fragment_forgot_password
 * unless the superclass already returned a view. onViewCreated then fires that notifier, so
 * onViewChanged looks up the toolbar, title, username and email fields before calling setupToolbar
 * and setupFields. The references are cleared in onDestroyView, so they are valid only between
 * onViewCreated and onDestroyView. Result callbacks reach the base class only while an activity is
 * attached.
 */
package com.mimevan.android.fragments.login;

import android.view.View;

import com.mimevan.android.R;

public final class ForgotPasswordFragment extends AuthBaseFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * init_ registers this fragment on this notifier, and onViewCreated fires it to run the view
     * binding.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewBindings = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onViewChanged(final org.androidannotations.api.view.HasViews host) {
        toolbar = (android.support.v7.widget.Toolbar) host.findViewById(R.id.toolbar_view);
        titleView = (android.widget.TextView) host.findViewById(R.id.toolbar_title);
        usernameField = (com.rengwuxian.materialedittext.MaterialEditText) host.findViewById(R.id.etUsername);
        emailField = (com.rengwuxian.materialedittext.MaterialEditText) host.findViewById(R.id.etEmail);
        // A layout without a submit view leaves the button without a listener instead of failing,
        // and the casts above likewise yield null fields.
        final android.view.View view = host.findViewById(R.id.submit);
        if (view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    submit();
                }
            });
        }
        // Called after every lookup, so the base setup methods run with the fields already
        // assigned, and a field is null where the layout lacks its id.
        setupToolbar();
        setupFields();
    }

    private View rootView;

    @Override
    public View findViewById(int id) {
        // rootView is null before onCreateView and after onDestroyView, so any lookup outside that
        // window returns null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // While this notifier is swapped in, registerOnViewChangedListener in init_
        // attaches this fragment to it. The previous notifier is restored afterwards so other
        // components keep theirs.
        final org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewBindings);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // fragment_forgot_password is inflated only when the superclass returns no view, and
        // attachToRoot is false because the framework adds the returned view to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        toolbar = null;
        titleView = null;
        usernameField = null;
        emailField = null;
    }

    @Override
    @android.support.annotation.UiThread
    public void onFailed(final int code, final java.lang.String message) {
        // A result that arrives after the fragment has lost its activity is dropped instead of
        // reaching the base handler, and onSucceeded below does the same.
        if (getActivity() != null) {
            super.onFailed(code, message);
        }
    }

    @Override
    @android.support.annotation.UiThread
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
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static ForgotPasswordBuilder builder() {
        return new ForgotPasswordBuilder();
    }

    /**
     * build() always creates a ForgotPasswordFragment carrying the builder's arguments, although
     * the declared type is AuthBaseFragment.
     */
    public static class ForgotPasswordBuilder extends org.androidannotations.api.builder.FragmentBuilder<ForgotPasswordBuilder, AuthBaseFragment> {

        public AuthBaseFragment build() {
            final ForgotPasswordFragment fragment = new ForgotPasswordFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}

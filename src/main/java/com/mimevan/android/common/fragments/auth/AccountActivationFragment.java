/*
 * Concrete activation screen that reads the login and activation code from its arguments and
 * inflates fragment_account_activation when the parent supplies no view. It starts activation once
 * that view exists. In onCreate the fragment installs its own OnViewChangedNotifier, and init
 * registers the fragment as its listener. onViewCreated then fires onViewChanged, which binds the
 * toolbar and calls activate. The result methods inherited from ActivationFragment are re-posted
 * to the UI thread and dropped once the fragment has no activity. Instances come from the nested
 * builder, which writes the argument keys that readArguments expects.
 */
package com.mimevan.android.common.fragments.auth;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.UiThreadExecutor;

/*
 * It has fields 'mLogin' and 'mActivationCode' that have to be passed by arguments
 */
public final class AccountActivationFragment extends ActivationFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View rootView;
    private final org.androidannotations.api.view.OnViewChangedNotifier eventBinder;

    public AccountActivationFragment() {
        eventBinder = new org.androidannotations.api.view.OnViewChangedNotifier();
    }

    private void init(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }


    public static AccountActivationFragmentBuilder newInstance() {
        return new AccountActivationFragmentBuilder();
    }

    /*
     * Reads login and activation code from the fragment arguments.
     */
    private void readArguments() {
        // Absent keys leave the fields null, which activate then rejects as a wrong link.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("mLogin")) {
                this.login = arguments.getString("mLogin");
            }
            if (arguments.containsKey("mActivationCode")) {
                this.activationCode = arguments.getString("mActivationCode");
            }
        }
    }

    @Override
    protected void showActivationError(final int errorCode, final String errorMessage) {
        // Posts with zero delay. The getActivity check skips the error handling when the result
        // arrives after the fragment detached. The parent's 409 branch calls
        // showActivationSuccess, which here is posted once more.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    AccountActivationFragment.super.showActivationError(errorCode, errorMessage);
                }
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        setupToolbar();
        // This runs each time the view is created, so a recreated view starts activation again
        // after the toolbar is bound.
        activate();
    }

    @Override
    protected void showActivationSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    AccountActivationFragment.super.showActivationSuccess();
                }
            }
        }, 0L);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because rootView is only held
        // between them.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped so that init registers this fragment on its own notifier.
        // The previous notifier is then restored so objects created afterwards are unaffected.
        org.androidannotations.api.view.OnViewChangedNotifier oldEventBinder = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(eventBinder);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(oldEventBinder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) rootView = inflater.inflate(R.layout.fragment_account_activation, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        toolbar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventBinder.notifyViewChanged(this);
    }

    public static class AccountActivationFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<AccountActivationFragmentBuilder, ActivationFragment> {
        public ActivationFragment build() {
            AccountActivationFragment fragment = new AccountActivationFragment();
            // The arguments collected by the setters become the fragment arguments that
            // readArguments reads during onCreate.
            fragment.setArguments(args);
            return fragment;
        }


        public AccountActivationFragmentBuilder setLogin(String val) {
            args.putString("mLogin", val);
            return this;
        }

        public AccountActivationFragmentBuilder setActivationCode(String val) {
            args.putString("mActivationCode", val);
            return this;
        }

    }


}

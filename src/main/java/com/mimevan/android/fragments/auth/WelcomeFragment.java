/*
 * Ties an InviteVerificationFragment to the welcome layout through the AndroidAnnotations
 * notifier. onCreate registers this fragment as the view-changed listener on a private notifier.
 * onCreateView inflates the layout when the parent class gives no view. onViewCreated then fires
 * the notifier, so onViewChanged binds the three buttons and calls showWelcome and
 * checkPlayServices. findViewById reads from the stored root view, which onDestroyView clears. The
 * builder makes the fragment with the arguments gathered by FragmentBuilder.
 */
package com.mimevan.android.fragments.auth;

import android.view.View;

import com.mimevan.android.R;
import com.mimevan.android.call.ReferrerPreferences;
import com.mimevan.android.fragments.login.InviteVerificationFragment;

/**
 * Welcome screen built on the fragment_welcome layout: sign in, join and rates buttons. Once the
 * views are bound it shows the welcome state and checks a pending invite code.
 */
public final class WelcomeFragment extends InviteVerificationFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Holds only this fragment's listener; it is fired once for each created view.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewBindings = new org.androidannotations.api.view.OnViewChangedNotifier();

    private View rootView;

    @Override
    public void onViewChanged(final org.androidannotations.api.view.HasViews host) {
        // A button missing from the layout is left without a listener instead of failing.
        final View signIn = host.findViewById(R.id.btn_sign_in);
        final View join = host.findViewById(R.id.btn_join);
        final View rates = host.findViewById(R.id.btn_rates);
        if (signIn != null) {
            signIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSignIn();
                }
            });
        }
        if (join != null) {
            join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openJoinNow();
                }
            });
        }
        if (rates != null) {
            rates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startHostActivity();
                }
            });
        }
        // Runs every time a new view is bound, so these calls repeat after the view is recreated.
        showWelcome();
        checkPlayServices();
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups then find nothing.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The private notifier is made current so the registration below lands on it. The previous
        // notifier is restored once super.onCreate returns.
        final org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewBindings);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, which reads the stored invite codes.
        credentialStore = new ReferrerPreferences(getActivity());
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // A view from the parent class is used if there is one; otherwise the welcome layout is
        // inflated.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so findViewById returns null and the destroyed view hierarchy is no longer held.
        rootView = null;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after onCreateView has stored rootView, because onViewChanged
        // finds the buttons through it.
        viewBindings.notifyViewChanged(this);
    }

    public static WelcomeBuilder builder() {
        return new WelcomeBuilder();
    }

    public static class WelcomeBuilder extends org.androidannotations.api.builder.FragmentBuilder<WelcomeBuilder, InviteVerificationFragment> {

        public InviteVerificationFragment build() {
            final WelcomeFragment fragment = new WelcomeFragment();
            // args is the Bundle gathered by FragmentBuilder; the result is typed as the parent
            // fragment class.
            fragment.setArguments(args);
            return fragment;
        }
    }
}

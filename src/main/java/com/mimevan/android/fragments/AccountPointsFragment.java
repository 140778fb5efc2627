/*
 * Adds view binding and lifecycle hooks to PointsFragment for the account points screen. onCreate
 * briefly installs the fragment's own OnViewChangedNotifier so that init_ registers the fragment
 * with it. onCreateView keeps the root view, and onViewCreated fires that notifier, which calls
 * onViewChanged. onViewChanged looks up the toolbar, points text, progress bar and three buttons,
 * attaches click handlers, then sets up the toolbar and refreshes. findViewById resolves against
 * the kept root, and onDestroyView clears it along with the bound view fields.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountPointsFragment extends PointsFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    /**
     * Per-instance notifier: only listeners registered while it is the current notifier in
     * onCreate receive the notifyViewChanged call made from onViewCreated.
     */
    private final OnViewChangedNotifier presenter = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, so this must run between the two
        // replaceNotifier calls in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static AccountPointsBuilder builder() {
        return new AccountPointsBuilder();
    }

    @Override
    public void onViewChanged(HasViews rootView) {
        // The HasViews passed in is this fragment, so each lookup goes through findViewById below
        // and searches the kept root view.
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_view);
        pointsView = (TextView) rootView.findViewById(R.id.points);
        progressBar = (ProgressBar) rootView.findViewById(R.id.points_progress);
        button = (Button) rootView.findViewById(R.id.btn_redeem_points);
        // These two buttons live only in locals, so they are not cleared in onDestroyView; if the
        // layout lacks one, its listener is simply skipped.
        View inviteButton2 = rootView.findViewById(R.id.btnInvite2);
        View earningsButton3 = rootView.findViewById(R.id.btn_history_points);
        if (inviteButton2 != null) {
            inviteButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountPointsFragment.this.openPrimaryScreen();
                }
            });
        }
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountPointsFragment.this.openSecondaryScreen();
                }
            });
        }
        if (earningsButton3 != null) {
            earningsButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountPointsFragment.this.openTertiaryScreen();
                }
            });
        }
        // Called only after every field above is assigned, so the toolbar setup and the refresh
        // see the current views.
        setupToolbar();
        onRefresh();
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups made then yield
        // null.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousPresenter = OnViewChangedNotifier.replaceNotifier(this.presenter);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; the account points layout is inflated only
        // when it returns null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_account_points, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be released; they are bound again
        // on the next onViewChanged.
        this.rootView = null;
        this.toolbar = null;
        this.pointsView = null;
        this.progressBar = null;
        this.button = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the listener registered in onCreate, which leads to onViewChanged with this
        // fragment as the view source.
        this.presenter.notifyViewChanged(this);
    }

    public static class AccountPointsBuilder extends FragmentBuilder<AccountPointsBuilder, PointsFragment> {
        /**
         * Builds the concrete subclass but returns it typed as PointsFragment, with the arguments
         * collected by the builder.
         */
        public PointsFragment build() {
            AccountPointsFragment fragment = new AccountPointsFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}

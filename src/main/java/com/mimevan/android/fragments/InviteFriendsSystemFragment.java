/*
 * Invite screen built through its Builder with a Parcelable referral. onCreate reads the referral
 * and creates a RewardServiceImpl. After the view is created, onViewChanged binds the header, list
 * and help views, sets up the toolbar, then runs updateHeader and loadFriends. refreshActivity is
 * delayed by one second and skipped if the activity has gone.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.rewards.RewardServiceImpl;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteFriendsSystemFragment extends BaseInviteFriendsFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier lifecycle = new OnViewChangedNotifier();

    public static Builder builder() {
        return new Builder();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("referral")) {
            // If the arguments lack the key, referral stays null and the base class shows no money
            // title.
            referral = (PromotionInfo) arguments.getParcelable("referral");
        }
    }

    @Override
    protected void refreshActivity() {
        // Delayed by 1000 ms; getActivity is checked when the task runs, not when it is queued.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    InviteFriendsSystemFragment.super.refreshActivity();
                }
            }
        }, 1000L);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewChanged(HasViews host) {
        toolbar = (android.support.v7.widget.Toolbar) host.findViewById(R.id.toolbar_view);
        // These lookups are not null-checked except helpView, yet updateHeader and loadFriends use
        // them directly.
        recyclerView = ((RecyclerView) host.findViewById(R.id.list));
        titleView = ((TextView) host.findViewById(R.id.text));
        helpView = ((TextView) host.findViewById(R.id.text2));
        collapsingLayout = (CollapsingToolbarLayout) host.findViewById(R.id.collapsing_toolbar);
        if (helpView != null) {
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the help text opens the share bottom sheet.
                    showShareSheet();
                }
            });
        }
        setupToolbar();

        // Runs after every field above is set, because both methods read those views.
        updateHeader();
        loadFriends();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        OnViewChangedNotifier previousLifecycle = OnViewChangedNotifier.replaceNotifier(lifecycle);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousLifecycle);
    }
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        // Created in onCreate, which runs after onAttach, so the base onAttach finds no service on
        // the first attach.
        rewardService = RewardServiceImpl.create(getActivity());
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_invite_friends_system, container, false);
        }
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // All view references are cleared so none outlives the destroyed view.
        rootView = null;
        toolbar = null;
        recyclerView = null;
        titleView = null;
        helpView = null;
        collapsingLayout = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lifecycle.notifyViewChanged(this);
    }

    public static class Builder extends FragmentBuilder<Builder, BaseInviteFriendsFragment> {

        public BaseInviteFriendsFragment build() {
            InviteFriendsSystemFragment fragment = new InviteFriendsSystemFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setReferral(PromotionInfo referral) {
            // Stored as a Parcelable under "referral", the key readArguments reads.
            args.putParcelable("referral", referral);
            return this;
        }
    }
}

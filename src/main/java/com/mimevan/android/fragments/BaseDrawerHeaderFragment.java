/*
 * Binds the drawer header layout into the view fields of DrawerHeaderFragment and adds timing logs
 * around its expand and collapse steps. onCreate registers the fragment with its own view
 * notifier, and onViewCreated fires it. onViewChanged looks up nine views, wires the account row
 * to closeParentDrawer and the subtitle to onExpandClick, then runs setupToolbar, setupHeader and
 * loadUser. collapse, expand, setCollapsedIcon and setExpandedIcon each delegate to the
 * superclass, logging entry, exit and elapsed milliseconds when INFO logging is enabled for the
 * tag. Builder creates instances that carry an argument bundle.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.views.CountIndicator;
import com.mimevan.android.views.BalanceView;
import com.mimevan.android.views.SubscriptionView2;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseDrawerHeaderFragment extends DrawerHeaderFragment implements HasViews, OnViewChangedListener {
    /**
     * Root view returned by onCreateView; findViewById resolves ids against it and gives null
     * while it is unset.
     */
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Called from onCreate while this fragment's notifier is installed, so the registration binds
     * to that notifier.
     */
    private void init(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        container = (LinearLayout) hasViews.findViewById(R.id.account);
        logoView = (ImageView) hasViews.findViewById(R.id.logo);
        subtitleFrame = (ViewGroup) hasViews.findViewById(R.id.subtitle_frame);
        countIndicator = (CountIndicator) hasViews.findViewById(R.id.count_indicator);
        payAsYouGoView = (BalanceView) hasViews.findViewById(R.id.pay_as_you_go);
        subscriptionView = (SubscriptionView2) hasViews.findViewById(R.id.subscription);
        expandIcon = (ImageView) hasViews.findViewById(R.id.expand);
        usernameView = (TextView) hasViews.findViewById(R.id.header_username);
        // Only needed for its click listener, so it is kept in a local rather than a field.
        View subtitleView = hasViews.findViewById(R.id.subtitle);
        // Each listener is attached only when its view exists in the layout; a missing id leaves
        // that view unbound rather than throwing.
        if (container != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseDrawerHeaderFragment.this.closeParentDrawer();
                }
            });
        }
        if (subtitleView != null) {
            subtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseDrawerHeaderFragment.this.onExpandClick(view);
                }
            });
        }
        // Runs after every field is bound. loadUser creates the balance loader that later
        // visibility updates read, so it must run before any balance callback.
        setupToolbar();
        setupHeader();
        loadUser();
    }

    @Override
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    protected void collapse() {
        // The loggability check skips the timing and formatting work when INFO is off; either
        // branch calls super.collapse exactly once.
        if (Log.isLoggable("MimevanDrawerHeaderFrag", Log.INFO)) {
            Log.i("MimevanDrawerHeaderFragme", "Entering [void closeBalanceMenu()]");
            long currentTimeMillis = System.currentTimeMillis();
            // The finally block writes the exit line even if the superclass throws, and the
            // exception still propagates.
            try {
                super.collapse();
            } finally {
                // Elapsed time is end minus start: a call started at 5000 and finished at 5012
                // logs a duration of 12.
                Log.i("MimevanDrawerHeaderFragme",
                        String.format("Exiting [void closeBalanceMenu()], duration in ms: %d",
                        Long.valueOf(System.currentTimeMillis() - currentTimeMillis)));
            }
        } else {
            super.collapse();
        }
    }

    @Override
    protected void expand() {
        // Same timing wrapper as collapse, around super.expand.
        if (Log.isLoggable("MimevanDrawerHeaderFrag", Log.INFO)) {
            Log.i("MimevanDrawerHeaderFragme", "Entering [void openBalanceMenu()]");
            long currentTimeMillis = System.currentTimeMillis();
            try {
                super.expand();
            } finally {
                Log.i("MimevanDrawerHeaderFragme",
                        String.format("Exiting [void openBalanceMenu()], duration in ms: %d",
                        Long.valueOf(System.currentTimeMillis() - currentTimeMillis)));
            }
        } else {
            super.expand();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Views found later are reported to this fragment's own notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // A view from the superclass takes precedence. The layout is inflated only when it returns
        // null, with attachToRoot false because the fragment manager attaches the view.
        contentView = super.onCreateView(inflater, group, bundle);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_base_drawer_header, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the references after super lets the destroyed view hierarchy be collected while
        // the fragment itself lives on.
        super.onDestroyView();
        contentView = null;
        toolbar = null;
        container = null;
        logoView = null;
        subtitleFrame = null;
        countIndicator = null;
        payAsYouGoView = null;
        subscriptionView = null;
        expandIcon = null;
        usernameView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires after super.onViewCreated, which leads to onViewChanged binding the views found
        // under contentView.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    protected void setCollapsedIcon() {
        // Timing wrapper around the icon change, following the same pattern as collapse.
        if (Log.isLoggable("MimevanDrawerHeaderFrag", Log.INFO)) {
            Log.i("MimevanDrawerHeaderFragme", "Entering [void showExpandView()]");
            long currentTimeMillis = System.currentTimeMillis();
            try {
                super.setCollapsedIcon();
            } finally {
                Log.i("MimevanDrawerHeaderFragme",
                        String.format("Exiting [void showExpandView()], duration in ms: %d",
                        Long.valueOf(System.currentTimeMillis() - currentTimeMillis)));
            }
        } else {
            super.setCollapsedIcon();
        }
    }

    @Override
    protected void setExpandedIcon() {
        // Timing wrapper, following the same pattern as collapse.
        if (Log.isLoggable("MimevanDrawerHeaderFrag", Log.INFO)) {
            Log.i("MimevanDrawerHeaderFragme", "Entering [void showCollapseView()]");
            long currentTimeMillis = System.currentTimeMillis();
            try {
                super.setExpandedIcon();
            } finally {
                Log.i("MimevanDrawerHeaderFragme",
                        String.format("Exiting [void showCollapseView()], duration in ms: %d",
                        Long.valueOf(System.currentTimeMillis() - currentTimeMillis)));
            }
        } else {
            super.setExpandedIcon();
        }
    }

    /**
     * The type parameter is the base DrawerHeaderFragment, so callers receive the base type while
     * getting this binding class.
     */
    public static class Builder extends FragmentBuilder<Builder, DrawerHeaderFragment> {
        public DrawerHeaderFragment build() {
            BaseDrawerHeaderFragment fragment = new BaseDrawerHeaderFragment();
            // args is the bundle accumulated by FragmentBuilder; it becomes the fragment's
            // arguments.
            fragment.setArguments(args);
            return fragment;
        }
    }
}

/*
 * Shows the error-status screen and binds its views through a per-instance view-change notifier.
 * onCreate registers this fragment on eventBus. onCreateView inflates
 * pm_fragment_autorecharge_error unless the superclass supplies a view. onViewCreated fires
 * eventBus, which calls onViewChanged to bind the toolbar and the contact_us click. onDestroyView
 * drops the view references so the next view can be bound fresh.
 */
package com.mimevan.android.common.fragments.autorecharge;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Screen for the error status. Its contact_us button leads to onBuyCreditsClicked.
 */
public final class AutoRechargeErrorFragment
        extends AutoRechargeBaseFragment
        implements HasViews, OnViewChangedListener {

    /**
     * This fragment is the only listener registered on eventBus, so the notify in onViewCreated
     * reaches just this instance's onViewChanged.
     */
    private final OnViewChangedNotifier eventBus = new OnViewChangedNotifier();

    /**
     * The container builds this screen through newBuilder().arg(args).build(); the arguments
     * travel with the fragment.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    protected void onBuyCreditsClicked() {
        // Logging runs only when INFO is enabled for this 23-character tag. The finally block
        // writes the exit line and elapsed milliseconds even if navigation throws.
        if (Log.isLoggable("AutoRechargeErrorFragme", Log.INFO)) {
            Log.i("AutoRechargeErrorFragme", "Entering [void onBuyCreditsClicked()]");
            long start = System.currentTimeMillis();
            try {
                super.onBuyCreditsClicked();
            } finally {
                Log.i("AutoRechargeErrorFragme", String.format("Exiting [void onBuyCreditsClicked()], duration in ms: %d", System.currentTimeMillis() - start));
            }
        } else {
            super.onBuyCreditsClicked();
        }
    }

    @Override
    public void onViewChanged(HasViews t) {
        // The inherited toolbar field must be set before setupToolbar is called at the end of this
        // method.
        toolbar = (Toolbar) t.findViewById(R.id.toolbar_view);
        View contactButton = t.findViewById(R.id.contact_us);
        // If the layout has no contact_us view, no click is bound and the screen has no action.
        if (contactButton != null) {
            contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBuyCreditsClicked();
                }
            });
        }
        setupToolbar();
    }

    private View contentView;

    /**
     * Lookups go through the fragment's own content view, so they return null before onCreateView
     * and after onDestroyView.
     */
    @Override
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Swaps the static notifier so the registration in init_ lands on eventBus, then
        // restores the previous one.
        OnViewChangedNotifier lastEventBus = OnViewChangedNotifier.replaceNotifier(eventBus);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(lastEventBus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        contentView = super.onCreateView(inflater, parent, bundle);
        // The superclass view is used if it provides one; otherwise the layout is inflated without
        // attaching, because the fragment manager attaches the returned view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.pm_fragment_autorecharge_error, parent, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these keeps the fragment from holding a destroyed view while it stays alive
        // without one.
        contentView = null;
        toolbar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super, so contentView is already set and findViewById in onViewChanged
        // resolves against the new view.
        eventBus.notifyViewChanged(this);
    }

    /**
     * build() attaches the collected args before returning, and the result is typed as the base
     * fragment so callers do not depend on this class.
     */
    public static class Builder extends FragmentBuilder<Builder, AutoRechargeBaseFragment> {
        @Override
        public AutoRechargeBaseFragment build() {
            AutoRechargeErrorFragment fragment = new AutoRechargeErrorFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}

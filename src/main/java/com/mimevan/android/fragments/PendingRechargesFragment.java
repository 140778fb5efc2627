/*
 * Concrete PendingRechargesBaseFragment that inflates the pending_recharges_banner layout, binds
 * the banner views once the fragment's view exists, and wraps several base methods in INFO-level
 * timing logs. onCreate registers this fragment with its own OnViewChangedNotifier, and
 * onCreateView builds rootView. onViewCreated then fires the notifier, which calls onViewChanged;
 * that binds the fields, hooks banner touches and calls setupToolbar and setupViews to start
 * loading. showItems renders only while the fragment is attached to an activity. onDestroyView
 * clears rootView and the bound view fields so later lookups return null.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.views.ExpirationLabelView;
import com.mimevan.android.views.ToUpCounterView;

import java.util.List;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PendingRechargesFragment extends PendingRechargesBaseFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    private static final String TAG = "PendingRechargesFragmen";
    
    /**
     * Runs after rootView is set, so each findViewById below searches the inflated layout; an id
     * missing from it leaves its field null.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        messageView = (TextView) hasViews.findViewById(R.id.mimevan_plus_banner_message);
        expirationLabel = (ExpirationLabelView) hasViews.findViewById(R.id.recharge_expires_modern);
        toUpCounter = (ToUpCounterView) hasViews.findViewById(R.id.to_ups_counter);

        // The banner is optional; when it is absent, no touch handling is installed.
        bannerView = (ViewGroup) hasViews.findViewById(R.id.pending_recharges_banner);
        if (bannerView != null) {
            bannerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PendingRechargesFragment.this.onBannerTouched(v, event);
                    // Returning true consumes every touch event, so onBannerTouched alone decides
                    // what happens and acts only on ACTION_UP.
                    return true;
                }
            });
        }
        // The title and the message share one TextView.
        titleView = messageView;
        
        setupToolbar();
        // setupViews starts the store data load and uses messageView, so every field must be bound
        // before this call.
        setupViews();
    }
    
    @Override
    protected void onActivated() {
        // The entry, exit and duration logs run only when the tag is loggable at INFO level, and
        // the finally block logs the duration even if the base call throws; the methods below use
        // the same pattern.
        boolean loggable = Log.isLoggable(TAG, Log.INFO);
        if(loggable) {
            Log.i(TAG, "Entering [void updateUserInfo()]");
            long start = System.currentTimeMillis();
            try {
                // Actual code
                super.onActivated();
            } finally {
                long duration = System.currentTimeMillis() - start;
                Log.i(TAG, String.format("Exiting [void updateUserInfo()], duration in ms: %d", duration));
            }
        } else {
            // Actual code
            super.onActivated();
        }
    }
    
    /**
     * Results that arrive after the fragment has left its activity are dropped, since the base
     * rendering needs getString and the bound views.
     */
    @Override
    protected void showItems(final List<StoreItem> result) {
        boolean loggable = Log.isLoggable(TAG, Log.INFO);
        if(loggable) {
            Log.i(TAG, String.format("Entering [void draw(result = %s)]", result));
            long start = System.currentTimeMillis();
            try {
                // Actual code
                if(getActivity() != null) {
                    super.showItems(result);
                }
            } finally {
                long duration = System.currentTimeMillis() - start;
                Log.i(TAG, String.format("Exiting [void draw(List<StoreItemEx>)], duration in ms: %d", duration));
            }
        } else {
            // Actual code
            if(getActivity() != null) {
                super.showItems(result);
            }
        }
    }
    
    @Override
    protected void onDeactivated() {
        // Same timing wrapper around the base onDeactivated, which reapplies the font and may
        // start a load.
        boolean loggable = Log.isLoggable(TAG, Log.INFO);
        if(loggable) {
            Log.i(TAG, "Entering [void updateBalanceInfo()]");
            long start = System.currentTimeMillis();
            try {
                // Actual code
                super.onDeactivated();
            } finally {
                long duration = System.currentTimeMillis() - start;
                Log.i(TAG, String.format("Exiting [void updateBalanceInfo()], duration in ms: %d", duration));
            }
        } else {
            // Actual code
            super.onDeactivated();
        }
    }
    
    @Override
    public void requestRefresh() {
        // Same timing wrapper around the base requestRefresh, which clears the loaded flag and
        // fetches again.
        boolean loggable = Log.isLoggable(TAG, Log.INFO);
        if(loggable) {
            Log.i(TAG, "Entering [void requestRefresh()]");
            long start = System.currentTimeMillis();
            try {
                // Actual code
                super.requestRefresh();
            } finally {
                long duration = System.currentTimeMillis() - start;
                Log.i(TAG, String.format("Exiting [void requestRefresh()], duration in ms: %d", duration));
            }
        } else {
            // Actual code
            super.requestRefresh();
        }
    }
    
    @Override
    protected void hideMe() {
        boolean loggable = Log.isLoggable(TAG, Log.INFO);
        if(loggable) {
            Log.i(TAG, "Entering [void hideMe()]");
            long start = System.currentTimeMillis();
            try {
                // Actual code
                super.hideMe();
            } finally {
                long duration = System.currentTimeMillis() - start;
                Log.i(TAG, String.format("Exiting [void hideMe()], duration in ms: %d", duration));
            }
        } else {
            // Actual code
            super.hideMe();
        }
    }
    
    /**
     * Root of the inflated layout from onCreateView until onDestroyView, and null outside that
     * span.
     */
    private View rootView;
    
    @Override
    public View findViewById(int id) {
        // A lookup before the view exists or after it is destroyed returns null instead of
        // throwing.
        return rootView == null ? null : rootView.findViewById(id);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed as the current one only while inject and the base
        // onCreate run, then the previous one is put back. Registration therefore lands on this
        // fragment's own notifier.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes priority; the banner layout is inflated only when it
        // returns null, with attachToRoot false because the fragment manager attaches the view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pending_recharges_banner, container, false);
        }
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and bound views after the base teardown keeps no references into the
        // destroyed hierarchy, and onViewChanged binds them again for the next view.
        rootView = null;
    
            toolbar = null;
            messageView = null;
            expirationLabel = null;
            toUpCounter = null;
            titleView = null;
            bannerView = null;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the view source, after the base class has
        // handled the new view.
        injector.notifyViewChanged(this);
    }
    
    /**
     * Initialized at the field so it already exists when onCreate swaps it in.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    
    // Registers this fragment to be notified once its views are available
    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
    
    /**
     * Creates fragments through a builder that collects arguments before build.
     */
    public static com.mimevan.android.fragments.PendingRechargesFragment.PendingRechargesFragmentBuilder builder() {
        return new PendingRechargesFragmentBuilder();
    }
    
    public static class PendingRechargesFragmentBuilder
            extends org.androidannotations.api.builder.FragmentBuilder<PendingRechargesFragmentBuilder,
            com.mimevan.android.fragments.PendingRechargesBaseFragment> {
        
        /**
         * Returns the concrete subclass, typed as the base, with the arguments set on the builder.
         */
        public PendingRechargesBaseFragment build() {
            com.mimevan.android.fragments.PendingRechargesFragment fragment_ =
                    new com.mimevan.android.fragments.PendingRechargesFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

/*
 * Connects BasePromotionFragment to its layout and arguments. onCreate runs init_, which creates
 * the referrer store and reads the promotion argument, while viewBinder is the active notifier.
 * After the view is created, notifyViewChanged calls onViewChanged, which binds the view fields,
 * wires the cancel and redeem clicks and then sets up the toolbar and subtitle. onDestroyView
 * drops every view reference again. Fragments are built through Builder, which stores the
 * promotion under the argument key that readArguments reads.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.call.ReferrerPreferences;
import com.mimevan.android.common.model.PromotionInfo;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PromotionFragment extends BasePromotionFragment implements org.androidannotations.api.view.HasViews, OnViewChangedListener {
    private View rootView;
    /**
     * This notifier is owned by this instance, and only its notifyViewChanged call in
     * onViewCreated triggers onViewChanged.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        // The store is created before any view exists, because showDeclineDialog reads from it and
        // writes to it.
        promotionStore = new ReferrerPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the arguments or the "promotion" key are missing, promotion stays null, and
            // bindPromotion then leaves the subtitle alone.
            if (bundle.containsKey("promotion"))
                promotion = (PromotionInfo) bundle.getParcelable("promotion");
        }
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, so onViewChanged only
        // sees views while rootView is set.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewHost) {
        this.toolbar = (Toolbar) viewHost.findViewById(R.id.toolbar_view);
        this.titleView = (TextView) viewHost.findViewById(R.id.toolbar_title);
        this.scrollView = (NestedScrollView) viewHost.findViewById(R.id.list);
        this.cancelButton = (TextView) viewHost.findViewById(R.id.cancel);
        this.title = (TextView) viewHost.findViewById(R.id.title);
        this.subtitle = (TextView) viewHost.findViewById(R.id.subtitle);
        // The redeem view is not kept in a field; only its click listener is attached.
        View redeem = viewHost.findViewById(R.id.redeem);

        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    showDeclineDialog();
                }
            });
        }

        if (redeem != null) {
            redeem.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    redeem();
                }
            });
        }

        // These calls come after the assignments because bindPromotion writes into subtitle and
        // the toolbar setup uses the bound toolbar.
        setupToolbar();
        bindPromotion();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses this fragment's notifier while initialising, then restores the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        // init_ runs before super.onCreate, so promotion and promotionStore are already set when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes priority; otherwise the layout is inflated without
        // attaching it, and the fragment framework adds it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_promotion, container, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The cleared fields are the ones onViewChanged assigns, so they are rebound on the next
        // onViewChanged call.
        rootView = null;
        this.toolbar = null;
        this.titleView = null;
        this.scrollView = null;
        this.cancelButton = null;
        this.title = null;
        this.subtitle = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set by this point, so the lookups in onViewChanged resolve through
        // findViewById above.
        this.viewBinder.notifyViewChanged(this);
    }

    // Logs entry, exit and duration when INFO logging is enabled
    @Override
    protected void showDeclineDialog() {
        // The parent method runs in both branches. In the logging branch, the exit line is written
        // in the finally block, so it also appears if the call throws.
        if (Log.isLoggable("PromotionFragment", Log.INFO)) {
            Log.i("PromotionFragment", ("Entering [void onCancelClicked()]"));
            long start = System.currentTimeMillis();
            try {
                super.showDeclineDialog();
            } finally {
                Log.i("PromotionFragment", String.format("Exiting [void onCancelClicked()], duration in ms: %d", System.currentTimeMillis() - start));
            }
        } else {
            super.showDeclineDialog();
        }
    }

    @Override
    protected void redeem() {
        // This follows the same pattern as showDeclineDialog: when logging is enabled, the call to
        // super.redeem is timed in milliseconds.
        if (Log.isLoggable("PromotionFragment", Log.INFO)) {
            Log.i("PromotionFragment", ("Entering [void onRedeemClicked()]"));
            long start = System.currentTimeMillis();
            try {
                super.redeem();
            } finally {
                Log.i("PromotionFragment", String.format("Exiting [void onRedeemClicked()], duration in ms: %d", System.currentTimeMillis() - start));
            }
        } else {
            super.redeem();
        }
    }

    /**
     * build() builds a PromotionFragment carrying the collected arguments.
     */
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, BasePromotionFragment> {
        public BasePromotionFragment build() {
            // The declared return type is BasePromotionFragment, but the instance is always a
            // PromotionFragment carrying the builder's args.
            PromotionFragment fragment = new PromotionFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setPromotion(PromotionInfo promotion) {
            // The "promotion" key must match the key that readArguments checks.
            this.args.putParcelable("promotion", promotion);
            return this;
        }
    }
}

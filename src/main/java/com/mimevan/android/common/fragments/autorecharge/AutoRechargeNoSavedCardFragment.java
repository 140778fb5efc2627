/*
 * Wires the no-saved-card screen on top of AutoRechargeFragment, following the same lifecycle
 * sequence as the limit screen. onCreate temporarily installs this fragment's notifier so that
 * init registers it. onCreateView inflates the no-saved-card layout when the superclass returns no
 * view. onViewCreated then triggers onViewChanged, which binds the toolbar and the buy-credit
 * button. Tapping that button runs finishFlow, which here only wraps the base implementation with
 * optional timing logs. No arguments are read.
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
 * Binds the views of the auto-recharge screen shown when no card is saved.
 */
public final class AutoRechargeNoSavedCardFragment
    extends AutoRechargeFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    /**
     * Receives listener registrations only while installed as the current notifier during
     * onCreate.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static AutoRechargeNoSavedCardFactory builder() {
        return new AutoRechargeNoSavedCardFactory();
    }

    @Override
    protected void finishFlow() {
        // Logging is switched per tag at INFO level; when it is off, no timestamps are taken and
        // the base finishFlow runs unchanged.
        boolean isLoggable = (Log.isLoggable("AutoRechargeNoSavedCard", Log.INFO));
        long t = 0L;
        if (isLoggable) {
            t = System.currentTimeMillis();
            Log.i("AutoRechargeNoSavedCard", "Entering [void onBuyCreditsClicked()]");
        }
        try {
            // The finally block still logs the duration if the base call throws.
            super.finishFlow();
        } finally {
            if (isLoggable) {
                Log.i("AutoRechargeNoSavedCard", String.format("Exiting [void onBuyCreditsClicked()], duration in ms: %d", (System.currentTimeMillis()-t)));
            }
        }
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups only succeed while the view
        // exists.
        return (((rootView) == null)?null:(rootView.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier after super.onCreate means later registrations elsewhere
        // go to that notifier and not to this fragment's.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pm_fragment_autorecharge_no_saved_card, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed view; toolbar is bound again in onViewChanged when
        // a new view is created.
        rootView = null;
        this.toolbar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews view) {
        toolbar = ((Toolbar) view.findViewById(R.id.toolbar_view));
        // A layout without buy_credit simply gets no click handler, and the toolbar is still set
        // up.
        View buy_credit = view.findViewById(R.id.buy_credit);
        if (buy_credit!= null) {
            buy_credit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AutoRechargeNoSavedCardFragment.this.finishFlow();
                }

            }
            );
        }
        setupToolbar();
    }

    public static class AutoRechargeNoSavedCardFactory
        extends FragmentBuilder<AutoRechargeNoSavedCardFactory, AutoRechargeFragment>
    {


        @Override
        public AutoRechargeFragment build() {
            // The builder's argument bundle is attached even though this class never reads
            // arguments itself.
            AutoRechargeNoSavedCardFragment fragment_ = new AutoRechargeNoSavedCardFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

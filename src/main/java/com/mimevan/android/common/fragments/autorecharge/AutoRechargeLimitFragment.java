/*
 * Wires the limit screen on top of AutoRechargeLimitBaseFragment. onCreate briefly installs this
 * fragment's own notifier so that init registers the fragment as a listener, and init also reads
 * the parceled auto-recharge info from the arguments. onCreateView inflates the limit layout
 * unless the superclass already supplied a view. onViewCreated then fires onViewChanged, which
 * binds the toolbar, message header and contact button, and then calls setupToolbar and
 * showLimitMessage. The static builder creates instances with the argument bundle attached.
 */
package com.mimevan.android.common.fragments.autorecharge;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.common.model.AutoRechargeInfoEx;
import com.mimevan.android.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views of the auto-recharge limit screen and reads its arguments.
 */
public final class AutoRechargeLimitFragment
    extends AutoRechargeLimitBaseFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView;
    /**
     * Per-instance notifier; only listeners registered while it is the current notifier get the
     * view-ready call made from onViewCreated.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    public static AutoRechargeLimitFactory builder() {
        return new AutoRechargeLimitFactory();
    }

    /**
     * A missing bundle or a missing "arg.autorecharge" key leaves the autoRecharge field at its
     * previous value.
     */
    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("arg.autorecharge")) {
                AutoRechargeInfoEx autoRecharge = args_.getParcelable("arg.autorecharge");
                this.autoRecharge = autoRecharge;
            }
        }
    }

    @Override
    protected void navigateToAccount() {
        // The tag is kept within 23 characters, the tag-length limit that Log.isLoggable enforces
        // on older Android versions.
        boolean isLoggable = (Log.isLoggable("AutoRechargeLimitFragme", Log.INFO));
        long t = 0L;
        if (isLoggable) {
            t = System.currentTimeMillis();
            Log.i("AutoRechargeLimitFragme", "Entering [void onBuyCreditsClicked()]");
        }
        // The timestamp is only taken and read when logging is enabled; the finally block logs the
        // elapsed time even when the super call throws.
        try {
            super.navigateToAccount();
        } finally {
            if (isLoggable) {
                Log.i("AutoRechargeLimitFragme", String.format("Exiting [void onBuyCreditsClicked()], duration in ms: %d", (System.currentTimeMillis()-t)));
            }
        }
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so the lookups in
        // onViewChanged only find views once contentView is set.
        return (((contentView) == null)?null:(contentView.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init and super.onCreate and the previous one is
        // restored afterwards, so the registration in init lands on this fragment's notifier
        // alone.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; the limit layout is inflated only when the
        // superclass returns null.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.pm_fragment_autorecharge_limit, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references lets the destroyed hierarchy be released while the fragment
        // instance lives on; onViewChanged rebinds them for a new view.
        contentView = null;
        this.toolbar = null;
        this.limitMessageView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews view) {
        // Missing ids yield null; only the contact button is checked before use.
        toolbar = ((Toolbar) view.findViewById(R.id.toolbar_view));
        limitMessageView = ((TextView) view.findViewById(R.id.autorecharge_limit_message_header));
        View contact_us = view.findViewById(R.id.contact_us);
        if (contact_us!= null) {
            contact_us.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AutoRechargeLimitFragment.this.navigateToAccount();
                }

            }
            );
        }
        // These run after the fields are bound, so they see the current toolbar and
        // limitMessageView.
        setupToolbar();
        showLimitMessage();
    }

    public static class AutoRechargeLimitFactory
        extends FragmentBuilder<AutoRechargeLimitFactory, AutoRechargeLimitBaseFragment>
    {


        @Override
        public AutoRechargeLimitBaseFragment build() {
            // The bundle collected by the builder becomes the fragment arguments that
            // readArguments parses during onCreate.
            AutoRechargeLimitFragment fragment_ = new AutoRechargeLimitFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

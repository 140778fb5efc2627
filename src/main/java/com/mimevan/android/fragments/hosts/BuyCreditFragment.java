/*
 * Shows an empty-state screen whose button starts the credit purchase flow. onCreate makes this
 * fragment the listener of its own view notifier, onCreateView keeps the fragment_activity_empty
 * layout, and onViewCreated fires the notifier so onViewChanged binds the toolbar, description and
 * button, then runs setupToolbar and initViews.
 */
package com.mimevan.android.fragments.hosts;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Empty-state fragment with a button to buy credit.
 */
public final class BuyCreditFragment extends BaseDetailFragment implements HasViews, OnViewChangedListener
{
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static ArgsBuilder builder()
    {
        return new ArgsBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        descriptionView = (TextView) hasViews.findViewById(R.id.description);
        // The click handler is attached only when the layout has a buy_credit button.
        View creditButton = hasViews.findViewById(R.id.buy_credit);
        if (creditButton != null)
        {
            creditButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    BuyCreditFragment.this.openBuyCredit();
                }
            });
        }
        setupToolbar();
        initViews();
    }

    @Override
    protected void openBuyCredit()
    {
        // A click can arrive after the fragment is detached; with no activity the credit flow is
        // not started.
        if (getActivity() == null)
        {
            return;
        }
        super.openBuyCredit();
    }

    @Override
    public View findViewById(int id)
    {
        // Null outside the span between onCreateView and onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The swap makes init register this fragment on its own notifier; the previous one is put
        // back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_activity_empty, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        // Clears the view references once the view is destroyed.
        super.onDestroyView();
        contentView = null;
        toolbar = null;
        descriptionView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static class ArgsBuilder extends FragmentBuilder<ArgsBuilder, BaseDetailFragment>
    {
        /**
         * Passes the builder's bundle unchanged; this fragment reads no arguments.
         */
        public BaseDetailFragment build()
        {
            BuyCreditFragment fragment = new BuyCreditFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}

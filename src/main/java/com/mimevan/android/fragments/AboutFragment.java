/*
 * Shows the About screen: the view comes from the superclass or, failing that, from the
 * pm_fragment_about layout. Once the view exists, the toolbar, logo, site link and list are looked
 * up into inherited fields. onCreate registers the fragment with its own view notifier, and
 * onViewCreated fires it. onViewChanged then binds the views, hooks the site link to openWebsite,
 * and runs setupToolbar, setupAdapter and loadAbout in that order. onDestroyView drops every view
 * reference.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the About screen views and the site link click into the AppBrandsAboutFragment fields.
 */
public final class AboutFragment extends AppBrandsAboutFragment implements HasViews, OnViewChangedListener {
    /**
     * Root of the inflated hierarchy; it is null before onCreateView and after onDestroyView, and
     * findViewById returns null during those times.
     */
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Registers with whichever notifier is current; onCreate makes that notifier this fragment's
     * own.
     */
    private void init(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar_view);
        textLogo = hasViews.findViewById(R.id.mimevan_text_logo);
        siteLink = (TextView) hasViews.findViewById(R.id.mimevan_site_link);
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.list);
        if (siteLink != null) {
            siteLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutFragment.this.openWebsite();
                }
            });
        }
        // Runs only after the fields above are bound, so these calls can use them.
        setupToolbar();
        setupAdapter();
        loadAbout();
    }

    @Override
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Views found later are reported to this fragment's own notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(bundle);
        super.onCreate(bundle);
        // Restores the earlier notifier so that later registrations elsewhere do not land on this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        contentView = super.onCreateView(inflater, group, bundle);
        if (contentView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView = inflater.inflate(R.layout.pm_fragment_about, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        toolbar = null;
        textLogo = null;
        siteLink = null;
        recyclerView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier.notifyViewChanged(this);
    }
}
